/*
 * Publish-subscribe contract in which a handler subscribes with an optional filter and name and
 * gets a subscription back. Events go out through fire, offer or offerAll.
 */
package com.melvavio.neofp.service.event;

import java.util.Collection;

public interface EventBus<E extends Event> {

	Collection<EventSubscription<E>> getSubscribers();

	Collection<EventSubscription<E>> unsubscribeAll();

	EventSubscription<E> subscribe(EventHandler<E> handler);

	EventSubscription<E> subscribe(EventHandler<E> handler, Filter<E> filter);

	EventSubscription<E> subscribe(EventHandler<E> handler, Filter<E> filter,String name);

	void fire(E event);

	boolean offer(E event);

	boolean offerAll(Collection<E> events);

}
