package com.melvavio.neofp.channel.ws.soap.axiom;

import org.springframework.ws.soap.SoapEnvelopeException;

/**
 * Axiom-specific subclass of {@link org.springframework.ws.soap.SoapEnvelopeException} for SOAP body errors.
 * 
 */
public class AxiomSoapBodyException extends SoapEnvelopeException {

    /** <code>serialVersionUID</code> field */
    private static final long serialVersionUID = 4337271274804237945L;

    /**
     * Exception constructor that takes a message.
     */
    public AxiomSoapBodyException(String msg) {
        // Passes the message straight to the Spring-WS base class, so callers catching
        // SoapEnvelopeException also catch this body-level error.
        super(msg);
    }

    /**
     * Exception constructor that takes a message and a {@code Throwable}.
     */
    public AxiomSoapBodyException(String msg, Throwable ex) {
        super(msg, ex);
    }

    /**
     * Exception constructor that takes a {@code Throwable}.
     */
    public AxiomSoapBodyException(Throwable ex) {
        // The cause's own message becomes this exception's message through the base constructor.
        super(ex);
    }
}
