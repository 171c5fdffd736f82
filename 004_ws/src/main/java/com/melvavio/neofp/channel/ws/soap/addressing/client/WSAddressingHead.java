package com.melvavio.neofp.channel.ws.soap.addressing.client;

/**
 * WS-Addressing values a client sends with its requests: the action, to which the operation name
 * is appended, and the from and to addresses.
 */
public class WSAddressingHead {
	/**
	 * These are plain holders with no checks, so any of the three values may be left null.
	 */
	private String action;

	private String from;

	private String to;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
