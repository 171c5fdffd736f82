/*
 * Mutable holder of one exchange: request and response are fixed at construction, while the
 * request payload, response payload and state start as null and are set by whoever handles the
 * exchange, with no copying or checks.
 */
package com.melvavio.neofp.channel;

/**
 * Plain holder of one exchange: the request and response given at construction, the payloads and
 * the state set along the way.
 */
public class DefaultChannelContext<Request, Response> implements ChannelContext<Request, Response> {

    private final Request request;

    private final Response response;

    private Object requestPayload;

    private Object responsePayload;

    private String state;

    public DefaultChannelContext(Request request, Response response) {
        this.request = request;
        this.response = response;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequestPayload(Object requestPayload) {
        this.requestPayload = requestPayload;
    }

    public Object getRequestPayload() {
        return requestPayload;
    }

    public void setResponsePayload(Object responsePayload) {
        this.responsePayload = responsePayload;
    }

    /**
     * Returns the value last given to setResponsePayload, or null before it is called.
     */
    public Object getResponsePalyload() {
        return responsePayload;
    }

    public Response getResponse() {
        return response;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
