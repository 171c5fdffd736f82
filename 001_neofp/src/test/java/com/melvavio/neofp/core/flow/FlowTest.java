/*
 * Runs the order flow of flow-test.xml through the dispatcher and checks which steps ran and where
 * the flow stopped, using the trail of step names that each Steps action appends. run builds a
 * context from a process id and name/value pairs, dispatches it and returns it. The data entry
 * flowStep holds the step a paused flow resumes at, and it is cleared once the flow finishes. The
 * tests cover a straight run, a pause for approval and its resume, a restart, a decision with no
 * match and a failing step.
 */
package com.melvavio.neofp.core.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melvavio.neofp.SpringContextRule;
import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * C3: the order flow of flow-test.xml run through the dispatcher and its FlowProcessExecutor.
 */
public class FlowTest {

	/** The flow's actions: each adds its name to the data's trail. */
	public static class Steps implements Action {
		public void check(Context ctx) throws CoreException {
			trail(ctx).add("check");
			// A non-positive amount fails with ORDER_BAD before any later step; the last test
			// shows check stays recorded as flowStep.
			if (((Number) ctx.getData("amount")).intValue() <= 0) {
				throw new CoreException("ORDER_BAD");
			}
		}

		public void approve(Context ctx) {
			trail(ctx).add("approve");
			// The state set here decides how the flow goes on: COMPLETED lets it reach pack, WAIT
			// leaves it paused at approve.
			ctx.setState("yes".equals(ctx.getData("approved")) ? "COMPLETED" : "WAIT");
		}

		public void pack(Context ctx) {
			trail(ctx).add("pack");
		}

		private List<String> trail(Context ctx) {
			// The list is created on first use, so every action in one request appends to the same
			// list.
			if (ctx.getData("trail") == null) {
				ctx.setData("trail", new ArrayList<String>());
			}
			return ctx.getData("trail");
		}
	}

	@ClassRule
	public static final SpringContextRule spring = new SpringContextRule("classpath:flow-test.xml");

	static Context run(String process, Object... data) throws CoreException {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId(process);
		ctx.setServiceRegistry(spring.getBean(ServiceRegistry.class));
		// data is read as name/value pairs, so it must have an even length; with an odd length,
		// data[i + 1] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < data.length; i += 2) {
			ctx.setData((String) data[i], data[i + 1]);
		}
		spring.getBean(Dispatcher.class).dispatch(ctx.getContext());
		return ctx.getContext();
	}

	@Test
	public void smallOrderRunsThroughTheNestedFlowToTheEnd() throws Exception {
		// An amount of 50 skips approval: the trail is check then pack, and no flowStep is left
		// behind.
		Context ctx = run("order", "amount", 50);
		assertEquals(Arrays.asList("check", "pack"), ctx.getData("trail"));
		assertNull(ctx.getData("flowStep"));
	}

	@Test
	public void bigOrderStopsAtApprovalAndTheNextRequestResumesThere() throws Exception {
		Context first = run("order", "amount", 5000);
		assertEquals(Arrays.asList("check", "approve"), first.getData("trail"));
		assertEquals("approve", first.getData("flowStep"));

		// Passing flowStep approve resumes at that step, so check does not run again.
		Context second = run("order", "amount", 5000, "approved", "yes", "flowStep", "approve");
		assertEquals(Arrays.asList("approve", "pack"), second.getData("trail"));
	}

	@Test
	public void finishedFlowDropsItsStepSoTheSameDataStartsAnew() throws Exception {
		Context ctx = run("order", "amount", 5000, "approved", "yes", "flowStep", "approve");
		assertNull(ctx.getData("flowStep"));
		// With flowStep gone, dispatching the same context again starts over at check and appends
		// to the existing trail.
		spring.getBean(Dispatcher.class).dispatch(ctx);
		assertEquals(Arrays.asList("approve", "pack", "check", "approve", "pack"), ctx.getData("trail"));
	}

	@Test
	public void decisionWithNoMatchingTransitionStopsTheFlowAtTheDecision() throws Exception {
		// An amount of 5 matches no transition out of the route decision, so the flow stops there
		// after check.
		Context ctx = run("order", "amount", 5);
		assertEquals(Arrays.asList("check"), ctx.getData("trail"));
		assertEquals("route", ctx.getData("flowStep"));
	}

	@Test
	public void failingStepFailsTheRequestAndKeepsItsState() throws Exception {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId("order");
		ctx.setServiceRegistry(spring.getBean(ServiceRegistry.class));
		ctx.setData("amount", -1);
		try {
			spring.getBean(Dispatcher.class).dispatch(ctx.getContext());
			fail();
		} catch (CoreException e) {
			assertEquals("ORDER_BAD", e.getCode());
		}
		// The failing step's name stays in flowStep after the exception.
		assertEquals("check", ctx.getData("flowStep"));
	}
}
