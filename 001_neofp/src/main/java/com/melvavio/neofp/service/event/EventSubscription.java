/*
 * Handle for one registration, exposing its name, handler, filter, active state and unsubscribe.
 */
package com.melvavio.neofp.service.event;

public interface EventSubscription<E extends Event> {

	String getName();

	EventHandler<E> getEventHandler();

	Filter<E> getFilter();

	void unsubscribe();

	boolean isActive();

}
