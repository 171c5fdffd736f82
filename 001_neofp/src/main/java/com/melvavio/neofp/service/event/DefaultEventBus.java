/*
 * Publish-subscribe bus over a copy-on-write list of subscriptions. fire delivers to every
 * matching subscriber on the caller's thread. offer and offerAll queue events for the single
 * delivery thread that the constructor starts, which calls fire for each event in queue order.
 * destroy interrupts that thread, and subscriptions remove themselves from the shared list.
 */
package com.melvavio.neofp.service.event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * fire delivers on the caller's thread; offer and offerAll put events on a bounded queue that one
 * daemon thread delivers from, and return false when the queue has no room.
 */
public class DefaultEventBus<E extends Event> implements EventBus<E>, DisposableBean {

	private static Logger logger = LoggerFactory.getLogger(DefaultEventBus.class);

	/**
	 * Copy-on-write lets fire iterate a snapshot, so handlers may subscribe or unsubscribe during
	 * delivery without a ConcurrentModificationException.
	 */
	private List<EventSubscription<E>> subscribers = new CopyOnWriteArrayList<EventSubscription<E>>();

	private BlockingQueue<E> queue;

	private Thread deliverer;

	public DefaultEventBus() {
		this(1000);
	}

	public DefaultEventBus(int capacity) {
		// LinkedBlockingQueue rejects a capacity below 1 with IllegalArgumentException.
		queue = new LinkedBlockingQueue<E>(capacity);
		deliverer = new Thread("EventBus") {
			public void run() {
				try {
					while (true) {
						// take blocks while the queue is empty; an interrupt during take ends the
						// loop, and an interrupt during a handler is seen at the next take.
						fire(queue.take());
					}
				} catch (InterruptedException e) {
					// destroyed
				}
			}
		};
		deliverer.setDaemon(true);
		deliverer.start();
	}

	public Collection<EventSubscription<E>> getSubscribers() {
		return new ArrayList<EventSubscription<E>>(subscribers);
	}

	public Collection<EventSubscription<E>> unsubscribeAll() {
		Collection<EventSubscription<E>> all = getSubscribers();
		for (EventSubscription<E> subscription : all) {
			subscription.unsubscribe();
		}
		return all;
	}

	public EventSubscription<E> subscribe(EventHandler<E> handler) {
		return subscribe(handler, null, null);
	}

	public EventSubscription<E> subscribe(EventHandler<E> handler, Filter<E> filter) {
		return subscribe(handler, filter, null);
	}

	public EventSubscription<E> subscribe(EventHandler<E> handler, Filter<E> filter, String name) {
		Subscription subscription = new Subscription(handler, filter, name);
		subscribers.add(subscription);
		return subscription;
	}

	/**
	 * A handler that throws is logged and does not stop delivery to the others.
	 */
	public void fire(E event) {
		for (EventSubscription<E> s : subscribers) {
			if (s.getFilter() == null || s.getFilter().accept(event)) {
				try {
					s.getEventHandler().onEvent(event);
				} catch (RuntimeException e) {
					logger.error("event handler " + s.getName() + " failed on " + event, e);
				}
			}
		}
	}

	/**
	 * Synchronized with offerAll so that no offer slips in between its capacity check and addAll;
	 * the delivery thread only takes, which can only free room.
	 */
	public synchronized boolean offer(E event) {
		return queue.offer(event);
	}

	/**
	 * Takes all the events or none of them.
	 */
	public synchronized boolean offerAll(Collection<E> events) {
		// Example: capacity 1000 with 998 queued rejects a batch of 3 and queues none of it.
		if (queue.remainingCapacity() < events.size()) {
			return false;
		}
		return queue.addAll(events);
	}

	/**
	 * Stops the delivery thread; events still queued are dropped.
	 */
	public void destroy() {
		deliverer.interrupt();
	}

	private class Subscription implements EventSubscription<E> {

		private EventHandler<E> handler;

		private Filter<E> filter;

		private String name;

		Subscription(EventHandler<E> handler, Filter<E> filter, String name) {
			this.handler = handler;
			this.filter = filter;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public EventHandler<E> getEventHandler() {
			return handler;
		}

		public Filter<E> getFilter() {
			return filter;
		}

		public void unsubscribe() {
			// Subscription keeps identity equals, so this removes only this subscription, and a
			// second call does nothing.
			subscribers.remove(this);
		}

		public boolean isActive() {
			return subscribers.contains(this);
		}

	}

}
