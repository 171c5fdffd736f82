/*
 * Unchecked counterpart of CoreException with the same constructor overloads. Each one forwards
 * message key, optional parameter array, default text and cause unchanged to IcsRuntimeException.
 * It has no extra state, so callers can throw it without declaring it.
 */
package com.melvavio.neofp.core;

import com.melvavio.neofp.IcsRuntimeException;

public class CoreRuntimeException extends IcsRuntimeException {

	private static final long serialVersionUID = 4798001652745214015L;

	/**
	 * Overloads differ only in which optional arguments they forward.
	 */
	public CoreRuntimeException(String msgKey, Object[] parameter, String defaultValue, Throwable cause) {
		super(msgKey, parameter, defaultValue, cause);
	}

	public CoreRuntimeException(String msgKey, Object[] parameter, String defaultValue) {
		super(msgKey, parameter, defaultValue);
	}

	public CoreRuntimeException(String msgKey, Object[] parameter, Throwable cause) {
		super(msgKey, parameter, cause);
	}

	public CoreRuntimeException(String msgKey, Object[] parameter) {
		super(msgKey, parameter);
	}

	public CoreRuntimeException(String msgKey, String defaultValue, Throwable cause) {
		super(msgKey, defaultValue, cause);
	}

	public CoreRuntimeException(String msgKey, String defaultValue) {
		super(msgKey, defaultValue);
	}

	public CoreRuntimeException(String msgKey, Throwable cause) {
		super(msgKey, cause);
	}

	public CoreRuntimeException(String msgKey) {
		super(msgKey);
	}
}
