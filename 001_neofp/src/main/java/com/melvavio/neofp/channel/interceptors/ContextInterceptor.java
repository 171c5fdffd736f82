/*
 * Turns the channel's request payload into the core context's data map and makes sure a process id
 * exists, then on response copies the context's state and data map back to the channel. A String
 * payload is parsed as comma-separated key=value pairs by StringUtil.strToMap, and any other
 * payload is cast to a map. The process id comes from the context if it is already set, otherwise
 * from the map entry named by idName. The empty resolveAttributes and postAttributes hooks run
 * last in each direction so subclasses can add steps.
 */
package com.melvavio.neofp.channel.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.ChannelInterceptor;
import com.melvavio.neofp.core.ContextEx;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContextInterceptor<Request, Response> implements
		ChannelInterceptor<Request, Response> {
	/**
	 * Map key used both to read the process id and to fill it back in.
	 */
	private String idName = "TransCode";
	private static final Logger log = LoggerFactory.getLogger(ContextInterceptor.class);
	public void setIdName(String name) {
		this.idName = name;
	}

	public void onRequest(ChannelContext<Request, Response> chCtx,
			ContextEx ctx) throws IcsException {
		if (chCtx.getRequestPayload() == null) {
			throw new IcsRuntimeException("ICSCO8000", "no_request_payload");
		}
		
		Object payload = chCtx.getRequestPayload();
		
		// Start time for logging how many milliseconds the payload conversion took.
		long start = System.currentTimeMillis();
		log.info("JMS \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\u02bc");
		Map<String, Object> map = null;
		if(payload instanceof String){
			map = StringUtil.strToMap((String)payload);
			
		}else{
			// A payload that is neither a String nor a Map throws ClassCastException here.
			map = (Map<String, Object>) chCtx.getRequestPayload();
			
		}
		log.info("JMS \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd:"+(System.currentTimeMillis()-start));
		ctx.setDataMap(map);
		if (ctx.getProcessId() == null) {
			String id = (String) map.get(idName);
			// A missing id raises the checked ICSCO7000, unlike the runtime ICSCO8000 for a
			// missing payload.
			if (id == null) {
				throw new IcsException("ICSCO7000", "no_process_id");
			}
			ctx.setProcessId(id);
		} else {
			// An existing entry is never overwritten. For example, with context id "A100" and no
			// TransCode key, the map gains TransCode=A100.
			if (map.get(idName) == null) {
				map.put(idName, ctx.getProcessId());
			}
		}
		resolveAttributes(chCtx, ctx);
	}

	protected void resolveAttributes(ChannelContext<Request, Response> chCtx,
			ContextEx ctx) {

	}

	public void onResponse(ChannelContext<Request, Response> chCtx,
			ContextEx ctx, Throwable t) {
		chCtx.setState(ctx.getState());
		chCtx.setResponsePayload(ctx.getDataMap());
		postAttributes(chCtx, ctx);
	}

	protected void postAttributes(ChannelContext<Request, Response> chCtx,
			ContextEx ctx) {

	}
}
