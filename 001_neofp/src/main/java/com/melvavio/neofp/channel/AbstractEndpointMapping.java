/*
 * Resolves the endpoint for a channel request: subclasses supply a lookup through doMapping, and
 * mapping wraps it with a configurable fallback endpoint and fails when neither yields one.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractEndpointMapping<Request, Response> implements EndpointMapping<Request, Response> {
    
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    
    private Endpoint<Request, Response> defaultEndpoint;
    
    public void setDefault(Endpoint<Request, Response> defaultEndpoint) {
        this.defaultEndpoint = defaultEndpoint;
    }
    
    /**
     * Returns the subclass's endpoint if found, else the default; with neither it throws
     * IcsRuntimeException code ICSCO7001, so callers never receive null.
     */
    public Endpoint<Request, Response> mapping(ChannelContext<Request, Response> ctx) {
        Endpoint<Request, Response> endpoint = doMapping(ctx);
        if (endpoint == null && defaultEndpoint != null) {
            endpoint = defaultEndpoint;
            if (log.isWarnEnabled()) {
                log.warn("use default endpoint.");
            }
        } else if (log.isDebugEnabled()) {
            log.debug("uri mapping endpoint: {}", endpoint);
        }
        if (endpoint == null) {
            throw new IcsRuntimeException("ICSCO7001", "no_endpoint_mapping_found");
        }
        return endpoint;
    }
    
    /**
     * May return null to let the default endpoint be used.
     */
    protected abstract Endpoint<Request, Response> doMapping(ChannelContext<Request, Response> ctx);
}
