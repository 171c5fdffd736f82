package com.melvavio.neofp.service.dict;

import org.springframework.validation.Errors;

import com.melvavio.neofp.core.CoreException;

/**
 * Carries an error code, with an optional message and cause, the same as CoreException, plus the
 * field errors found by the validation.
 */
public class ValidationException extends CoreException {
	private static final long serialVersionUID = 2916538410473726119L;

	/**
	 * No constructor takes the errors. The field stays null until setErrors is called after the
	 * exception is created.
	 */
	private Errors errors;

	public ValidationException(String code) {
		super(code);
	}

	public ValidationException(String code, Throwable error) {
		super(code, error);
	}

	public ValidationException(String code, String msg) {
		super(code, msg);
	}

	public ValidationException(String code, String msg, Throwable error) {
		super(code, msg, error);
	}

	public Errors getErrors() {
		return errors;
	}

	public void setErrors(Errors errors) {
		this.errors = errors;
	}

}
