/*
 * Exception carrying an error code. Each constructor optionally adds a message and a cause and
 * passes all its arguments straight to CoreException's matching constructor.
 */
package com.melvavio.neofp.service.dict;

import com.melvavio.neofp.core.CoreException;

public class FormationException extends CoreException {
	private static final long serialVersionUID = -380187295243592629L;

	public FormationException(String code) {
		super(code);
	}

	public FormationException(String code, Throwable error) {
		super(code, error);
	}

	public FormationException(String code, String msg) {
		super(code, msg);
	}

	public FormationException(String code, String msg, Throwable error) {
		super(code, msg, error);
	}

}
