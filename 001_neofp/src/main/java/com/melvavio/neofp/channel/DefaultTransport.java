/*
 * Synchronous message exchange over a Gateway: the request is run through the encode transforms,
 * sent, and the reply run through the decode transforms, with an optional listener seeing the
 * encoded outbound and raw inbound messages. The asynchronous path sends the request as is.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.core.Context;

public class DefaultTransport<Request, Response> 
                                    implements Transport<Request, Response>, TransportAsync<Request> {
    
    private Gateway gateway;
    
    private Transform[] encodeTransforms;
    
    private Transform[] decodeTransforms;
    
    private TransportListener<Request> tranportLister;
    
    public TransportListener<Request> getTranportLister() {
        return tranportLister;
    }

    public void setTranportLister(TransportListener<Request> tranportLister) {
        this.tranportLister = tranportLister;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public void setEncodeTransforms(Transform[] encodeTransforms) {
        this.encodeTransforms = encodeTransforms;
    }

    public void setDecodeTransforms(Transform[] decodeTransforms) {
        this.decodeTransforms = decodeTransforms;
    }

    @Override
    public Response submit(Request request, Context ctx) throws CommunicationException, IcsException {
        Response response = null;
        Object out = transform(request, encodeTransforms, ctx.getProcessId());
        
        if (getTranportLister() != null) {
            getTranportLister().onSend(request, ctx, out);
        }
        
        // Correlated by the context's request id, while the transforms receive its process id.
        Object in = gateway.sendAndReceive(out, ctx.getRequestId());
        
        if (getTranportLister() != null) {
            getTranportLister().onReceive(request, ctx, in);
        }

        // A null reply skips decoding and yields a null response.
        if (in != null) {
            response = (Response)transform(in, decodeTransforms, ctx.getProcessId());
        }
        return response;
    }

    @Override
    public void submitAsync(Request request) throws CommunicationException, IcsException {
        gateway.sendAsync(request);
    }

    /**
     * Chains the transforms in array order, each receiving the previous result; support is not
     * consulted. Example: with [A, B] the result is B.transform(A.transform(in, id), id). A null
     * array returns the input unchanged.
     */
    protected Object transform(Object in, Transform[] transforms, String id) throws IcsException {
        Object ret = in;
        if (transforms != null) {
            for(Transform f : transforms) {
                ret = f.transform(ret, id);
            }
            return ret;
        }
        else {
            return ret;
        }
    }
}
