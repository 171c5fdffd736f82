package com.melvavio.neofp.channel.ws.soap.axiom;

import org.springframework.ws.soap.SoapEnvelopeException;

/**
 * Axiom-specific subclass of {@link org.springframework.ws.soap.SoapEnvelopeException}.
 * 
 */
public class AxiomSoapEnvelopeException extends SoapEnvelopeException {

    /** <code>serialVersionUID</code> field */
    private static final long serialVersionUID = -1651052800046098321L;

    /**
     * Exception constructor that takes a message.
     */
    public AxiomSoapEnvelopeException(String msg) {
        // Delegates to SoapEnvelopeException so envelope errors from Axiom fit the generic
        // Spring-WS handling.
        super(msg);
    }

    /**
     * Exception constructor that takes a message and a {@code Throwable}.
     */
    public AxiomSoapEnvelopeException(String msg, Throwable ex) {
        super(msg, ex);
    }

    /**
     * Exception constructor that takes a {@code Throwable}.
     */
    public AxiomSoapEnvelopeException(Throwable ex) {
        // Only the cause is given; the base class derives the message from it.
        super(ex);
    }
}
