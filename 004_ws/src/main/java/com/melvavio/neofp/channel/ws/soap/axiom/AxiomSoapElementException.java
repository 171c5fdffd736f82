package com.melvavio.neofp.channel.ws.soap.axiom;

import org.springframework.ws.soap.SoapElementException;

/**
 * Axiom-specific subclass of {@link org.springframework.ws.soap.SoapElementException}.
 * 
 */
public class AxiomSoapElementException extends SoapElementException {

    /** <code>serialVersionUID</code> field */
    private static final long serialVersionUID = 6127279321188202796L;

    /**
     * Exception constructor that takes a message.
     */
    public AxiomSoapElementException(String msg) {
        // Delegates to SoapElementException, so handlers written for the Spring-WS type also
        // receive this Axiom-specific one.
        super(msg);
    }

    /**
     * Exception constructor that takes a message and a {@code Throwable}.
     */
    public AxiomSoapElementException(String msg, Throwable ex) {
        super(msg, ex);
    }

    /**
     * Exception constructor that takes a {@code Throwable}.
     */
    public AxiomSoapElementException(Throwable ex) {
        // Only the cause is given; the base class derives the message from it.
        super(ex);
    }
}
