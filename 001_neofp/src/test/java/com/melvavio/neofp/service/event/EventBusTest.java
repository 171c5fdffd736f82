/*
 * Checks event delivery. The EventInterceptor of flow-test.xml fires a PROCESS event for each
 * request, and the handler's filter lets only order processes through to the Recorder bean, which
 * queues each event and notes the thread it arrived on. The first test dispatches two processes
 * and reads the queue; the second offers SYSTEM events straight to the bus and waits for the
 * delivery thread. The third builds a DefaultEventBus with 2 and blocks its handler, to show when
 * offer and offerAll refuse events.
 */
package com.melvavio.neofp.service.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.melvavio.neofp.SpringContextRule;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.ServiceRegistry;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * C5: EventInterceptor fires a PROCESS event a request; the handler's filter of flow-test.xml
 * passes only the processes named order*.
 */
public class EventBusTest {

	/** An application handler that keeps what it is given. */
	public static class Recorder implements EventHandler<Event> {
		/**
		 * A blocking queue, so a test can wait with a timeout for an event delivered on another
		 * thread.
		 */
		final BlockingQueue<Event> seen = new LinkedBlockingQueue<Event>();
		/**
		 * volatile, so the test thread sees the value written by the delivery thread.
		 */
		volatile Thread thread;

		public void onEvent(Event event) {
			thread = Thread.currentThread();
			seen.add(event);
		}
	}

	@ClassRule
	public static final SpringContextRule spring = new SpringContextRule("classpath:flow-test.xml");

	private static Recorder recorder;

	@BeforeClass
	public static void start() {
		// Takes the context's own Recorder bean, which is the instance the bus delivers to.
		recorder = spring.getBean(Recorder.class);
	}

	private static void dispatch(String process) throws Exception {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId(process);
		ctx.setServiceRegistry(spring.getBean(ServiceRegistry.class));
		ctx.setData("amount", 50);
		// Also exposes the data map as the PARAMETERS attribute; the event's data is checked below
		// for amount 50.
		ctx.setAttribute("PARAMETERS", ctx.getDataMap());
		spring.getBean(Dispatcher.class).dispatch(ctx.getContext());
	}

	@Test
	public void eachRequestFiresAProcessEventAndTheFilterRejectsOtherProcesses() throws Exception {
		recorder.seen.clear();
		dispatch("audit");
		dispatch("order");
		// The audit request fires an event too, but the filter drops it, so only one arrives.
		assertEquals(1, recorder.seen.size());
		Event event = recorder.seen.poll();
		assertEquals(Event.EventType.PROCESS, event.getType());
		assertEquals("order", event.getIdentity());
		assertEquals(50, event.getData().get("amount"));
	}

	@Test
	public void offerQueuesTheEventForTheDeliveryThread() throws Exception {
		recorder.seen.clear();
		EventBus<Event> bus = spring.getBean(EventBus.class);
		assertTrue(bus.offer(new Event(Event.EventType.SYSTEM, "audit.notice", 1L, null)));
		assertTrue(bus.offer(new Event(Event.EventType.SYSTEM, "order.notice", 2L, null)));
		// one thread delivers in order, so the filtered-out audit.notice has gone by now
		assertEquals("order.notice", recorder.seen.poll(5, TimeUnit.SECONDS).getIdentity());
		// Delivery runs on a thread other than the test's.
		assertNotSame(Thread.currentThread(), recorder.thread);
		assertTrue(recorder.seen.isEmpty());
	}

	@Test
	public void offerSaysWhetherTheQueueTookTheEvents() throws Exception {
		final CountDownLatch entered = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		DefaultEventBus<Event> bus = new DefaultEventBus<Event>(2);
		bus.subscribe(new EventHandler<Event>() {
			public void onEvent(Event event) {
				entered.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					// ends the wait
				}
			}
		});
		Event event = new Event(Event.EventType.SYSTEM, "x", 1L, null);
		// The handler takes this event off the queue and then blocks, so the queue is empty again.
		assertTrue(bus.offer(event));
		assertTrue(entered.await(5, TimeUnit.SECONDS));
		// The queue is empty, so this event takes one of the two places.
		assertTrue(bus.offer(event));
		// Two more events would need three places, so offerAll refuses; the next offer still
		// succeeds, which shows none of the two were added.
		assertFalse(bus.offerAll(Arrays.asList(event, event)));
		assertTrue(bus.offer(event));
		// Both places are now taken and the handler is still blocked, so this event is refused.
		assertFalse(bus.offer(event));
		// The handler is released before destroy, so the delivery thread can leave its wait.
		release.countDown();
		bus.destroy();
	}
}
