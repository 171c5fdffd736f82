/*
 * Fire-and-forget submission of a request, returning no response.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;

public interface TransportAsync<Request> {
    void submitAsync(Request request) throws CommunicationException, IcsException;
}
