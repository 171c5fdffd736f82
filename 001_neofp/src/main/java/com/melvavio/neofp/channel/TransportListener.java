/*
 * Observer told of the encoded message sent and raw reply received.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.core.Context;

public interface TransportListener<Request> {
    void onSend(Request request, Context ctx, Object out);
    void onReceive(Request request, Context ctx, Object in);
}
