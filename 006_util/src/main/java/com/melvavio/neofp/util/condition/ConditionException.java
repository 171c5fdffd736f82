package com.melvavio.neofp.util.condition;

/**
 * Thrown when a condition cannot be built or evaluated.
 */
public class ConditionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so building and checking conditions need not declare it.
	 */
	public ConditionException(String message) {
		super(message);
	}

	public ConditionException(String message, Throwable cause) {
		super(message, cause);
	}
}
