/*
 * Holds one channel exchange: the raw request and response objects, their decoded payloads, and a
 * free-form state string.
 */
package com.melvavio.neofp.channel;

public interface ChannelContext<Request, Response> {
    
    Request getRequest();
    
    void setRequestPayload(Object requestPayload);
    Object getRequestPayload();
    
    void setResponsePayload(Object responsePayload);
    Object getResponsePalyload();
    
    Response getResponse();
    
    String getState();
    void setState(String state);
}
