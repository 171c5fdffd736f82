package com.melvavio.neofp.channel.ws;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.CommunicationException;
import com.melvavio.neofp.channel.Transport;
import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test actions: the served Echo and Notify operations, and a call out through a transport.
 */
public class EchoActions implements Action {
	/** Messages the one-way Notify process received. */
	public static final List<String> NOTES = new ArrayList<String>();

	public void echo(Context ctx) {
		String city = ctx.getData("city");
		List<?> items = ctx.getData("item");
		// For example, name Tom and city Paris give "Hello, Tom from Paris". With no city the
		// greeting is just "Hello, Tom".
		ctx.setData("greeting", "Hello, " + ctx.getData("name") + (city != null ? " from " + city : ""));
		// With no item list, count is 0 rather than missing.
		ctx.setData("count", items != null ? items.size() : 0);
	}

	public void notify(Context ctx) {
		NOTES.add((String) ctx.getData("message"));
	}

	/** Sends the data as an Echo request through the wsTransport service and keeps the reply. */
	public void call(Context ctx) throws IcsException, CommunicationException {
		Transport<Map<String, Object>, Map<String, Object>> transport = ctx.getService("wsTransport");
		// The request is a copy, so TransCode is never added to the context's data. Reply entries
		// overwrite keys of the same name.
		Map<String, Object> request = new HashMap<String, Object>(ctx.getDataMap());
		request.put("TransCode", "ws.echo");
		ctx.getDataMapDirectly().putAll(transport.submit(request, ctx));
	}
}
