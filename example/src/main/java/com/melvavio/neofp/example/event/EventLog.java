package com.melvavio.neofp.example.event;

import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.service.event.Event;
import com.melvavio.neofp.service.event.EventBus;
import com.melvavio.neofp.service.event.EventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The application's event handler: keeps the last events its filter lets through, and the
 * actions that show them and offer a notice event.
 */
public class EventLog implements EventHandler<Event>, Action {

	private static final int SIZE = 20;

	/**
	 * Shared by onEvent and list, which may run on different threads.
	 */
	private final List<String> lines = Collections.synchronizedList(new LinkedList<String>());

	public void onEvent(Event event) {
		lines.add(event.getType() + " " + event.getIdentity()
				+ (event.getError() == null ? "" : " failed") + " " + event.getData());
		// Drops the oldest line once more than SIZE are held.
		if (lines.size() > SIZE) {
			lines.remove(0);
		}
	}

	/** "events": what the handler has seen, oldest first. */
	public void list(Context ctx) {
		// Copying iterates the list, so it must hold the list's own lock.
		synchronized (lines) {
			ctx.setData("events", new ArrayList<String>(lines));
		}
	}

	/** Queues a SYSTEM event "flow.order.notice" with the "notice" text; "offered" tells if the bus took it. */
	@SuppressWarnings("unchecked")
	public void notice(Context ctx) {
		EventBus<Event> bus = ctx.getService(EventBus.class);
		// The result of offer tells whether the bus accepted the event; the notice may be null.
		ctx.setData("offered", bus.offer(new Event(Event.EventType.SYSTEM, "flow.order.notice",
				System.currentTimeMillis(), Collections.<String, Object> singletonMap("notice", ctx.getData("notice")))));
	}
}
