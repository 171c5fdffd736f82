/*
 * Each constructor passes its arguments unchanged to the matching CoreException constructor, so
 * the type adds no state of its own beyond being a distinct subclass that callers can catch apart.
 */
package com.melvavio.neofp;

import com.melvavio.neofp.core.CoreException;

public class IcsSecurityException extends CoreException {

	private static final long serialVersionUID = 6345681668873964165L;

	public IcsSecurityException(String code) {
		super(code);
	}

	public IcsSecurityException(String code, Object[] args) {
		super(code, args);
	}

	/**
	 * As a CoreException, it is unwrapped to its cause by DefaultMessagesProvider.resolveError
	 * whenever isWrapped reports true.
	 */
	public IcsSecurityException(String code, Throwable error) {
		super(code, error);
	}

	public IcsSecurityException(String code, Object[] args, Throwable error) {
		super(code, args, error);
	}

	public IcsSecurityException(String code, String msg) {
		super(code, msg);
	}

	public IcsSecurityException(String code, Object[] args, String msg) {
		super(code, args, msg);
	}

	public IcsSecurityException(String code, String msg, Throwable error) {
		super(code, msg, error);
	}

	public IcsSecurityException(String code, Object[] args, String msg,
			Throwable error) {
		super(code, args, msg, error);
	}

}
