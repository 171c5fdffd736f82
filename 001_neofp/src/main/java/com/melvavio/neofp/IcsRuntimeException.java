/*
 * Unchecked error carrying an error code, optional arguments, an optional default message and an
 * optional cause, which a Spring MessageSource can resolve through the MessageSourceResolvable
 * getters. Each constructor builds the exception message from the code and the given text via
 * IcsException.toMsg. It keeps code, arguments and default message in one
 * DefaultMessageSourceResolvable that every getter reads from. A flag records whether the stack
 * trace has been read.
 */
package com.melvavio.neofp;

import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.support.DefaultMessageSourceResolvable;

/**
 * Unchecked counterpart of IcsException with the same code, arguments and default message,
 * resolvable through a Spring MessageSource.
 */
public class IcsRuntimeException extends RuntimeException implements MessageSourceResolvable {

	private static final long serialVersionUID = -2905370232514726404L;

	/**
	 * Holds exactly one code, so getCodes returns it as a one-element array and getCode returns
	 * that same code.
	 */
	private final DefaultMessageSourceResolvable messageSourceResolvable;

	public boolean isAlreadyLogged() {
		return alreadyLogged;
	}

	private boolean alreadyLogged;

	@Override
	public StackTraceElement[] getStackTrace() {
		// Any call to getStackTrace sets the flag and nothing clears it, so isAlreadyLogged turns
		// true once some code has read the trace.
		alreadyLogged = true;
		return super.getStackTrace();
	}

	public IcsRuntimeException(String code) {
		super(IcsException.toMsg(code, null));
		messageSourceResolvable = new DefaultMessageSourceResolvable(code);
	}

	public IcsRuntimeException(String code, Object[] args) {
		// Arguments go only to the resolvable; the exception message is built from the code with
		// no message text.
		super(IcsException.toMsg(code, null));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args);
	}

	public IcsRuntimeException(String code, Throwable error) {
		super(IcsException.toMsg(code, null), error);
		// The cause's message becomes the default message, so error must not be null here.
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, null, error.getMessage());
	}

	public IcsRuntimeException(String code, Object[] args, Throwable error) {
		super(IcsException.toMsg(code, null), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, error.getMessage());
	}

	public IcsRuntimeException(String code, String msg) {
		super(IcsException.toMsg(code, msg));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, null, msg);
	}

	public IcsRuntimeException(String code, Object[] args, String msg) {
		super(IcsException.toMsg(code, msg));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, msg);
	}

	/**
	 * The cause's class name becomes the single message argument; the cause must not be null.
	 */
	public IcsRuntimeException(String code, String msg, Throwable error) {
		super(IcsException.toMsg(code, msg), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, new Object[] { error.getClass()
						.getName() }, msg);
	}

	public IcsRuntimeException(String code, Object[] args, String msg, Throwable error) {
		super(IcsException.toMsg(code, msg), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, msg);
	}

	public String getCode() {
		return messageSourceResolvable.getCode();
	}

	public String[] getCodes() {
		return messageSourceResolvable.getCodes();
	}

	public Object[] getArguments() {
		return messageSourceResolvable.getArguments();
	}

	public String getDefaultMessage() {
		return messageSourceResolvable.getDefaultMessage();
	}

}
