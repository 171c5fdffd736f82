package com.melvavio.neofp.channel.ws.soap.axiom;

import org.springframework.ws.soap.SoapFaultException;

/**
 * Axiom-specific subclass of {@link org.springframework.ws.soap.SoapFaultException}.
 * 
 */
public class AxiomSoapFaultException extends SoapFaultException {

    /** <code>serialVersionUID</code> field */
    private static final long serialVersionUID = 1320353332570691172L;

    /**
     * Exception constructor that takes a message.
     */
    public AxiomSoapFaultException(String msg) {
        // Delegates to SoapFaultException so fault errors from Axiom fit the generic Spring-WS
        // handling.
        super(msg);
    }

    /**
     * Exception constructor that takes a message and a {@code Throwable}.
     */
    public AxiomSoapFaultException(String msg, Throwable ex) {
        super(msg, ex);
    }

    /**
     * Exception constructor that takes a {@code Throwable}.
     */
    public AxiomSoapFaultException(Throwable ex) {
        // Only the cause is given; the base class derives the message from it.
        super(ex);
    }
}
