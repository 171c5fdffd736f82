package com.melvavio.neofp.core.flow;

import com.melvavio.neofp.core.CoreException;

/**
 * Failure of a flow run: a flow error of its own, or the exception a state threw as the cause.
 */
public class FlowException extends CoreException {
	private static final long serialVersionUID = 5513170458946271378L;

	public FlowException(String code, String msg) {
		super(code, msg);
	}

	public FlowException(String code, Throwable cause) {
		// DefaultFlow uses this for anything but a FlowException that a state throws.
		super(code, cause);
	}

}
