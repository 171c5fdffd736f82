/*
 * I/O exception for gateway traffic that records whether the failure was a timeout, so callers can
 * tell timeouts from other errors.
 */
package com.melvavio.neofp.channel;

import java.io.IOException;

public class CommunicationException extends IOException {

    private static final long serialVersionUID = 6197959838616528526L;

    private boolean timeout;
    
    /**
     * Leaves timeout false.
     */
    public CommunicationException(Throwable e) {
        super(e);
    }
    
    public CommunicationException(boolean timeout) {
        this.timeout = timeout;
    }
    
    public CommunicationException(boolean timeout, String msg) {
        super(msg);
        this.timeout = timeout;
    }
    
    /**
     * The cause is attached with initCause after construction; Throwable allows that only once,
     * and the superclass constructors used here set none beforehand.
     */
    public CommunicationException(boolean timeout, Throwable cause) {
        this.timeout = timeout;
        this.initCause(cause);
    }
    
    public CommunicationException(boolean timeout, String msg, Throwable cause) {
        super(msg);
        this.timeout = timeout;
        this.initCause(cause);
    }

    public boolean isTimeout() {
        return timeout;
    }
}
