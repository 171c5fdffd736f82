/*
 * Checked exception for channel failures; every constructor passes its error code, optional
 * message arguments, message and cause unchanged to IcsException.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;

public class ChannelException extends IcsException {
    private static final long serialVersionUID = -4414283873061815574L;

    /**
     * The fullest form; the shorter constructors below drop args, message or cause in turn, down
     * to the code alone.
     */
    public ChannelException(String code, Object[] args, String msg, Throwable error) {
        super(code, args, msg, error);
    }
    
    public ChannelException(String code, Object[] args, String msg) {
        super(code, args, msg);
    }
    
    public ChannelException(String code, Object[] args, Throwable error) {
        super(code, args, error);
    }
    
    public ChannelException(String code, Object[] args) {
        super(code, args);
    }
    
    public ChannelException(String code, String msg, Throwable error) {
        super(code, msg, error);
    }
    
    public ChannelException(String code, String msg) {
        super(code, msg);
    }
    
    public ChannelException(String code, Throwable error) {
        super(code, error);
    }
    
    public ChannelException(String code) {
        super(code);
    }
}
