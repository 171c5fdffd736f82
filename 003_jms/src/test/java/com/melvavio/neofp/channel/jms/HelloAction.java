package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test action: greets the name it is given, or fails. Each run is recorded in SEEN.
 */
public class HelloAction implements Action {

	/**
	 * This queue is static and thread-safe, since actions run on listener threads while tests poll
	 * it.
	 */
	static final BlockingQueue<String> SEEN = new LinkedBlockingQueue<String>();

	public void hello(Context ctx) {
		SEEN.add(ctx.getProcessId() + ":" + ctx.getData("name"));
		ctx.setData("greeting", "Hello, " + ctx.getData("name"));
	}

	public void fail(Context ctx) throws CoreException {
		SEEN.add(ctx.getProcessId() + ":" + ctx.getData("name"));
		// The run is recorded before the throw, so a failing process still shows up in SEEN.
		throw new CoreException("TEST0001", "failed on purpose");
	}
}
