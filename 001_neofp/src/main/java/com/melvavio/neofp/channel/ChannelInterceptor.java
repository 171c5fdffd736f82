/*
 * Hooks run around endpoint dispatch: onRequest before it, onResponse afterwards with any recorded
 * failure.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.core.ContextEx;

public interface ChannelInterceptor<Request, Response> {
    void onRequest(ChannelContext<Request, Response> ctx, ContextEx context) throws IcsException;
    void onResponse(ChannelContext<Request, Response> ctx, ContextEx context, Throwable t);
}
