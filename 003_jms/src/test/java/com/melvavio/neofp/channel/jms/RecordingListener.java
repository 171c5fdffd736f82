package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.channel.TransportListener;
import com.melvavio.neofp.core.Context;

/**
 * Test listener: keeps the last message a transport sent and received.
 */
public class RecordingListener implements TransportListener<Object> {

	/**
	 * Each call overwrites its field, so only the last exchange is kept.
	 */
	Object out;

	Object in;

	public void onSend(Object request, Context ctx, Object out) {
		this.out = out;
	}

	public void onReceive(Object request, Context ctx, Object in) {
		this.in = in;
	}
}
