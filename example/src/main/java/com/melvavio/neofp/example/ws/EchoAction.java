package com.melvavio.neofp.example.ws;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.CommunicationException;
import com.melvavio.neofp.channel.Transport;
import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The web service area's business actions: "echo" and "notify" serve the SOAP operations Echo and
 * Notify; "call" runs Echo from an HTTP process, as a SOAP request through the transport.
 */
public class EchoAction implements Action {
	private static final Logger log = LoggerFactory.getLogger(EchoAction.class);

	private Transport<Map<String, Object>, Map<String, Object>> transport;

	public void setTransport(Transport<Map<String, Object>, Map<String, Object>> transport) {
		this.transport = transport;
	}

	/** "name", "city" and the "item" list in; "greeting" and "count" (of items) out. */
	public void echo(Context ctx) {
		String city = ctx.getData("city");
		List<?> items = ctx.getData("item");
		// A missing name shows as "null"; the city part appears only when a city is given.
		ctx.setData("greeting", "Hello, " + ctx.getData("name") + (city != null ? " from " + city : ""));
		// No item list counts as 0.
		ctx.setData("count", items != null ? items.size() : 0);
	}

	/** One-way: the "message" is only logged. */
	public void notify(Context ctx) {
		// The cast selects the one-argument log call for getData's inferred result.
		log.info("notified: {}", (Object) ctx.getData("message"));
	}

	/** Sends "name", "city", "item" and "lang" to the Echo operation and keeps what it answers. */
	public void call(Context ctx) throws IcsException, CommunicationException {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("TransCode", "ws.echo");
		// Absent fields are left out of the request.
		for (String key : new String[] { "name", "city", "item", "lang" }) {
			if (ctx.getData(key) != null) {
				request.put(key, ctx.getData(key));
			}
		}
		// The reply's entries go straight into the data, replacing any values with the same names.
		ctx.getDataMapDirectly().putAll(transport.submit(request, ctx));
	}
}
