/*
 * Maps a request's URI string, supplied by subclasses, to an endpoint: exact key lookup first,
 * then the keys as path patterns.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.support.AntPathMatcher;
import com.melvavio.neofp.support.PathMatcher;

import java.util.Map;

public abstract class URIEndpointMapping<Request, Response> extends AbstractEndpointMapping<Request, Response> {
    private PathMatcher matcher = new AntPathMatcher();
    
    private Map<String, Endpoint<Request, Response>> mapping;
    
    public void setMapping(Map<String, Endpoint<Request, Response>> mapping) {
        this.mapping = mapping;
    }

    @Override
    protected Endpoint<Request, Response> doMapping(ChannelContext<Request, Response> ctx) {
        // With no map configured nothing matches, so the parent falls back to its default endpoint
        // or throws.
        if (mapping == null) {
            return null;
        }
        String uriStr = getURIString(ctx);
        Endpoint<Request, Response> endpoint = mapping.get(uriStr);
        if (endpoint != null) {
            return endpoint;
        }
        // Patterns are tried in the map's iteration order and the first match returns, so
        // overlapping patterns depend on that order.
        for (Map.Entry<String, Endpoint<Request, Response>> entry : mapping.entrySet()) {
            if (matcher.match(entry.getKey(), uriStr)) {
                return entry.getValue();
            }
        }
        return null;
    }
    
    protected abstract String getURIString(ChannelContext<Request, Response> ctx);
}
