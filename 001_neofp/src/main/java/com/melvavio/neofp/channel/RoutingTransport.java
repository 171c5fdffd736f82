/*
 * Delegates each submission to one of several transports, chosen by evaluating each routing-map
 * key as an expression against the request.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.util.Expression;

import java.util.Map;

public class RoutingTransport<Request, Response> implements Transport<Request, Response> {

    private Map<String, Transport<Request, Response>> routing;
    
    public void setRouting(Map<String, Transport<Request, Response>> routing) {
        this.routing = routing;
    }

    @Override
    public Response submit(Request request, Context ctx) throws CommunicationException,
            IcsException {
        return route(request).submit(request, ctx);
    }
    
    /**
     * Every entry is evaluated with no early exit, so when several keys yield true the last one in
     * the map's iteration order wins; with none it throws CoreRuntimeException code ICSCO7002.
     */
    protected Transport<Request, Response> route(Request request) {
        Transport<Request, Response> tp = null;
        for (Map.Entry<String, Transport<Request, Response>> e : routing.entrySet()) {
            boolean accept = (Boolean) Expression.DEFAULT.getValue(e.getKey(), request, null);
            if (accept) {
                tp = e.getValue();
            }
        }
        if (tp == null) {
            throw new CoreRuntimeException("ICSCO7002", "no_transport_found");
        }
        return tp;
    }
}
