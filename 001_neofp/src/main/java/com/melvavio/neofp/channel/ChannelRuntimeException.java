/*
 * Unchecked counterpart of ChannelException, built on IcsRuntimeException, for channel errors that
 * callers are not forced to declare or catch.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsRuntimeException;

public class ChannelRuntimeException extends IcsRuntimeException {
    private static final long serialVersionUID = -7140029188623724774L;

    /**
     * Every constructor forwards its code and whichever of message arguments, message text and
     * cause it takes straight to the superclass, adding no state of its own.
     */
    public ChannelRuntimeException(String code, Object[] args, String msg, Throwable error) {
        super(code, args, msg, error);
    }
    
    public ChannelRuntimeException(String code, Object[] args, String msg) {
        super(code, args, msg);
    }
    
    public ChannelRuntimeException(String code, Object[] args, Throwable error) {
        super(code, args, error);
    }
    
    public ChannelRuntimeException(String code, Object[] args) {
        super(code, args);
    }
    
    public ChannelRuntimeException(String code, String msg, Throwable error) {
        super(code, msg, error);
    }
    
    public ChannelRuntimeException(String code, String msg) {
        super(code, msg);
    }
    
    public ChannelRuntimeException(String code, Throwable error) {
        super(code, error);
    }
    
    public ChannelRuntimeException(String code) {
        super(code);
    }
}
