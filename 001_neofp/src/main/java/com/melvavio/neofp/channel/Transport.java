/*
 * Sends a request within a core context and returns its response synchronously.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.core.Context;

public interface Transport<Request, Response> {
    Response submit(Request request, Context ctx) throws CommunicationException, IcsException;
}
