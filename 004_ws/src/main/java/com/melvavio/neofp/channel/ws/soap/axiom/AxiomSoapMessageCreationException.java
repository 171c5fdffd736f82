package com.melvavio.neofp.channel.ws.soap.axiom;

import org.springframework.ws.soap.SoapMessageCreationException;

/**
 * Axiom-specific subclass of {@link org.springframework.ws.soap.SoapMessageCreationException}.
 * 
 */
public class AxiomSoapMessageCreationException extends SoapMessageCreationException {

    /** <code>serialVersionUID</code> field */
    private static final long serialVersionUID = -5180410414850082561L;

    /**
     * Exception constructor that takes a message.
     */
    public AxiomSoapMessageCreationException(String msg) {
        super(msg);
    }

    /**
     * Exception constructor that takes a message and a {@code Throwable}.
     */
    public AxiomSoapMessageCreationException(String msg, Throwable ex) {
        // Unlike the sibling exceptions there is no cause-only constructor here, so a message must
        // always be supplied.
        super(msg, ex);
    }
}
