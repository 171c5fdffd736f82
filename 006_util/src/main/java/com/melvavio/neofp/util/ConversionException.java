package com.melvavio.neofp.util;

/**
 * Thrown when a value cannot be converted to the requested type.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; the cause keeps the underlying failure.
	 */
	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
