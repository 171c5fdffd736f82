/*
 * Chooses which Endpoint serves a given channel context.
 */
package com.melvavio.neofp.channel;

public interface EndpointMapping<Request, Response> {
    Endpoint<Request, Response> mapping(ChannelContext<Request, Response> ctx);
}
