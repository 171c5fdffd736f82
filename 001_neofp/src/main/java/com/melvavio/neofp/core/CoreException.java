/*
 * Checked exception for the core layer. Every constructor passes its message key, optional
 * parameter array, default text and cause unchanged to IcsException. The wrapped flag starts false
 * and changes only through setWrapped.
 */
package com.melvavio.neofp.core;

import com.melvavio.neofp.IcsException;

public class CoreException extends IcsException {

	private static final long serialVersionUID = -4355101127983557341L;
	
	/**
	 * Only setWrapped writes this flag and only isWrapped reads it, so any meaning it has comes
	 * from the code that calls them.
	 */
	private boolean wrapped;
	
	/**
	 * The overloads differ only in which of parameters, default text and cause they forward.
	 */
	public CoreException(String msgKey, Object[] parameter, String defaultValue, Throwable cause) {
		super(msgKey, parameter, defaultValue, cause);
	}

	public CoreException(String msgKey, Object[] parameter, String defaultValue) {
		super(msgKey, parameter, defaultValue);
	}

	public CoreException(String msgKey, Object[] parameter, Throwable cause) {
		super(msgKey, parameter, cause);
	}

	public CoreException(String msgKey, Object[] parameter) {
		super(msgKey, parameter);
	}

	public CoreException(String msgKey, String defaultValue, Throwable cause) {
		super(msgKey, defaultValue, cause);
	}

	public CoreException(String msgKey, String defaultValue) {
		super(msgKey, defaultValue);
	}

	public CoreException(String msgKey, Throwable cause) {
		super(msgKey, cause);
	}

	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public CoreException(String msgKey) {
		super(msgKey);
	}
}
