/*
 * Unchecked Spring data-access exception that also acts as a MessageSourceResolvable, so a message
 * source can turn it into localized text. Each constructor builds two things: the exception's own
 * message via toMsg, and a DefaultMessageSourceResolvable holding the code as its only lookup
 * code, plus optional arguments and a default message. The four resolvable getters read that held
 * object.
 */
package com.melvavio.neofp;

import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.dao.DataAccessException;

public class DaoException extends DataAccessException implements MessageSourceResolvable {

	private static final long serialVersionUID = 4501018592283140883L;

	private final DefaultMessageSourceResolvable messageSourceResolvable;

	public boolean isAlreadyLogged() {
		return alreadyLogged;
	}

	private boolean alreadyLogged;

	@Override
	public StackTraceElement[] getStackTrace() {
		// Any caller that reads the stack trace, such as a logger, sets the flag, so later
		// handlers can ask isAlreadyLogged; the flag is never reset.
		alreadyLogged = true;
		return super.getStackTrace();
	}

	public DaoException(String code) {
		super(toMsg(code, null));
		messageSourceResolvable = new DefaultMessageSourceResolvable(code);
	}

	public DaoException(String code, Object[] args) {
		super(toMsg(code, null));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args);
	}

	/**
	 * The cause's message becomes the default message, so error must not be null or
	 * error.getMessage() throws NullPointerException.
	 */
	public DaoException(String code, Throwable error) {
		super(toMsg(code, null), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, null, error.getMessage());
	}

	public DaoException(String code, Object[] args, Throwable error) {
		super(toMsg(code, null), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, error.getMessage());
	}

	public DaoException(String code, String msg) {
		super(toMsg(code, msg));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, null, msg);
	}

	public DaoException(String code, Object[] args, String msg) {
		super(toMsg(code, msg));
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, args, msg);
	}

	/**
	 * Unlike the other constructors, the lookup arguments hold only the cause's class name, so a
	 * pattern using {0} shows for example java.io.IOException.
	 */
	public DaoException(String code, String msg, Throwable error) {
		super(toMsg(code, msg), error);
		messageSourceResolvable = new DefaultMessageSourceResolvable(
				new String[] { code }, new Object[] { error.getClass()
						.getName() }, msg);
	}

	public DaoException(String code, Object[] args, String msg, Throwable error) {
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
	 * Example: code E1 with msg null gives [E1], with msg boom gives [E1] boom; a null code
	 * returns msg as is, which may itself be null. Arguments never appear here.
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
