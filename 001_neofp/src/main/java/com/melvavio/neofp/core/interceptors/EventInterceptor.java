/*
 * Publishes a PROCESS event on the context's event bus after every process finishes. The event
 * carries the process id, the context timestamp and the request parameters map stored in the
 * context attributes. The request side does nothing.
 */
package com.melvavio.neofp.core.interceptors;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Interceptor;
import com.melvavio.neofp.service.event.Event;
import com.melvavio.neofp.service.event.EventBus;

import java.util.Map;

/**
 * <p>Title: EventInterceptor</p> 
 * <p>Description: fire the process event on response</p> 
 *
 */
public class EventInterceptor implements Interceptor{

	@Override
	public void onRequest(Context context) throws CoreException, CoreRuntimeException {
	}

	@Override
	public void onResponse(Context context, Throwable error) {
		// The bus is fetched from the context on each response rather than kept in a field.
		EventBus<Event> eventHandler = context.getService(EventBus.class);
		@SuppressWarnings("unchecked")
		Map<String, Object> params = (Map<String, Object>)context.getAttribute(Context.ATTR_PARAMETERS);
		Event event = null;
		// A failed process gets its error attached to the event, while a successful one uses the
		// constructor without it.
		if(error == null){
			event = new Event(Event.EventType.PROCESS, context.getProcessId(), context.getTimestamp(), params);
		}else{
			event = new Event(Event.EventType.PROCESS, context.getProcessId(), context.getTimestamp(), params, error);
		}
		
		eventHandler.fire(event);
	}
}
