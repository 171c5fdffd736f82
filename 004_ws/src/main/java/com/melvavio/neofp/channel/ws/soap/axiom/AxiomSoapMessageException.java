package com.melvavio.neofp.channel.ws.soap.axiom;

import org.springframework.ws.soap.SoapMessageException;

/**
 * Axiom-specific subclass of {@link org.springframework.ws.soap.SoapMessageException}.
 * 
 */
public class AxiomSoapMessageException extends SoapMessageException {

    /** <code>serialVersionUID</code> field */
    private static final long serialVersionUID = -3715079976645222862L;

    /**
     * Exception constructor that takes a message.
     */
    public AxiomSoapMessageException(String msg) {
        super(msg);
    }

    /**
     * Exception constructor that takes a message and a {@code Throwable}.
     */
    public AxiomSoapMessageException(String msg, Throwable ex) {
        // There is no cause-only constructor here, so callers must always pass a message along
        // with the cause.
        super(msg, ex);
    }
}
