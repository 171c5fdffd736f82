/*
 * Checks the throttled process of flow-test.xml, which takes two requests per 1000 ms period, and
 * checks that a stopped Throttler does not wait.
 */
package com.melvavio.neofp.core.interceptors;

import static org.junit.Assert.assertTrue;

import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.support.Throttler;

import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * C6: the throttled process of flow-test.xml takes two requests a 1000 ms period.
 */
public class ThrottlingTest {

	@Test
	public void requestsPastTheRateWaitForTheNextPeriod() throws Exception {
		// Uses a context of its own, closed in the finally block, instead of one shared through a
		// class rule.
		GenericXmlApplicationContext spring = new GenericXmlApplicationContext("classpath:flow-test.xml");
		try {
			Dispatcher dispatcher = spring.getBean(Dispatcher.class);
			long[] took = new long[3];
			long start = System.currentTimeMillis();
			for (int i = 0; i < took.length; i++) {
				DefaultContextEx ctx = new DefaultContextEx();
				ctx.setProcessId("throttled");
				dispatcher.dispatch(ctx.getContext());
				took[i] = System.currentTimeMillis() - start;
			}
			// Times are measured from before the first call: the second request must finish well
			// inside the first period, and the third must wait until at least 1000 ms after start.
			assertTrue("within the rate: " + took[1], took[1] < 800);
			assertTrue("past the rate: " + took[2], took[2] >= 1000);
		} finally {
			spring.close();
		}
	}

	@Test
	public void stoppedThrottlerNoLongerWaits() throws Exception {
		// At a rate of 1 per 2000 ms, a running throttler would hold the second call for the rest
		// of the period; after stop, both calls return at once.
		Throttler throttler = new Throttler(1, 2000);
		throttler.stop();
		long start = System.currentTimeMillis();
		throttler.throttling(1);
		throttler.throttling(1);
		long took = System.currentTimeMillis() - start;
		assertTrue("took " + took, took < 1000);
	}
}
