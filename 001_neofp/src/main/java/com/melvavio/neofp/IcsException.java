/*
 * Checked exception that carries a code, optional arguments and an optional default message in a
 * DefaultMessageSourceResolvable, so DefaultMessagesProvider.resolveError can look it up through
 * getCodes, getArguments and getDefaultMessage. Its own message comes from toMsg as the bracketed
 * code followed by any text, and a flag records whether getStackTrace has been read.
 */
package com.melvavio.neofp;

import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.support.DefaultMessageSourceResolvable;

public class IcsException extends Exception implements MessageSourceResolvable {

	private static final long serialVersionUID = 8128574366773363023L;

	private final DefaultMessageSourceResolvable messageSourceResolvable;

	public boolean isAlreadyLogged() {
		return alreadyLogged;
	}

	private boolean alreadyLogged;

	@Override
	public StackTraceElement[] getStackTrace() {
		// Reading the trace marks the exception as logged for isAlreadyLogged; nothing clears the
		// flag.
		alreadyLogged = true;
		return super.getStackTrace();
	}

	public IcsException(String code) {
		super(toMsg(code, null));
		messageSourceResolvable = new DefaultMessageSourceResolvable(code);
	}

	public IcsException(String code, Object[] args) {
		super(toMsg(code, null));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args);
	}

	/**
	 * error must be non-null, since its message is read to become the default message.
	 */
	public IcsException(String code, Throwable error) {
		super(toMsg(code, null), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, null, error.getMessage());
	}

	public IcsException(String code, Object[] args, Throwable error) {
		super(toMsg(code, null), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, error.getMessage());
	}

	public IcsException(String code, String msg) {
		super(toMsg(code, msg));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, null, msg);
	}

	public IcsException(String code, Object[] args, String msg) {
		super(toMsg(code, msg));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, msg);
	}

	/**
	 * The arguments here are the single cause class name, not caller-supplied values.
	 */
	public IcsException(String code, String msg, Throwable error) {
		super(toMsg(code, msg), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, new Object[] { error.getClass()
						.getName() }, msg);
	}

	public IcsException(String code, Object[] args, String msg, Throwable error) {
		super(toMsg(code, msg), error);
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

	/**
	 * Same rule as the bracket format above: code X and msg null give [X], and msg y gives [X] y.
	 */
	static String toMsg(String code, String msg) {
		if (code == null) {
			return msg;
		} else {
			if (msg == null) {
				return new StringBuilder("[").append(code).append("]")
						.toString();
			} else {
				return new StringBuilder("[").append(code).append("] ")
						.append(msg).toString();
			}
		}
	}

}
