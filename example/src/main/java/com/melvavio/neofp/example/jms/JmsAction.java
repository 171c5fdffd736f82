package com.melvavio.neofp.example.jms;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.CommunicationException;
import com.melvavio.neofp.channel.Transport;
import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;

import java.util.HashMap;
import java.util.Map;

/**
 * The JMS area's business actions: "greet" runs behind the JMS listener; "call" runs it from an
 * HTTP process, over JMS through the transport.
 */
public class JmsAction implements Action {

	private Transport<Map<String, Object>, Map<String, Object>> transport;

	public void setTransport(Transport<Map<String, Object>, Map<String, Object>> transport) {
		this.transport = transport;
	}

	/** "name" in, "greeting" out; without a name it fails (EXJMS001). */
	public void greet(Context ctx) throws CoreException {
		String name = ctx.getData("name");
		if (name == null || name.isEmpty()) {
			throw new CoreException("EXJMS001", "no name");
		}
		ctx.setData("greeting", "Hello, " + name + "!");
	}

	/**
	 * "name" and "format" (fixed or map: the route) in; sends them to process jms.greet and puts
	 * its "greeting" in the data. No reply in time: EXJMS002; a value too long for the layout:
	 * ICSCO8001.
	 */
	public void call(Context ctx) throws CoreException {
		Map<String, Object> request = new HashMap<String, Object>();
		// TransCode names the process to run at the other end.
		request.put("TransCode", "jms.greet");
		for (String key : new String[] { "name", "format" }) {
			// Only fields that are set are sent.
			if (ctx.getData(key) != null) {
				request.put(key, ctx.getData(key));
			}
		}
		Map<String, Object> reply;
		try {
			reply = transport.submit(request, ctx);
		} catch (CommunicationException e) {
			// A communication failure, including no reply in time, becomes EXJMS002.
			throw new CoreException("EXJMS002", "no reply", e);
		} catch (CoreException e) {
			// Core errors pass through unchanged.
			throw e;
		} catch (IcsException e) {
			// Other framework errors keep their code, arguments and message.
			throw new CoreException(e.getCode(), e.getArguments(), e.getDefaultMessage(), e);
		}
		// A null reply is treated the same as no reply.
		if (reply == null) {
			throw new CoreException("EXJMS002", "no reply");
		}
		ctx.setData("greeting", reply.get("greeting"));
	}
}
