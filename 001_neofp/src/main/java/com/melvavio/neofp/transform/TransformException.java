package com.melvavio.neofp.transform;

/**
 * A layout that cannot be read, or a message that does not fit its layout.
 */
public class TransformException extends Exception {

	/**
	 * Checked, so every decode, encode and layout read must catch or declare it.
	 */
	private static final long serialVersionUID = 4019522532651326837L;

	public TransformException(String message) {
		super(message);
	}

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}

}
