/*
 * Value object for one event: a type, an identity, a timestamp, a data map and an optional error.
 * Constructors set all of these, and only getters are exposed.
 */
package com.melvavio.neofp.service.event;

import java.util.Map;

public class Event {

	public enum EventType {
		PROCESS, SYSTEM, SECURITY, VM, UNKNOWN
	}

	/**
	 * Both constructors overwrite the UNKNOWN default, so passing a null type leaves this field
	 * null.
	 */
	private EventType type = EventType.UNKNOWN;

	private long timestamp;

	private String identity;

	private Map<String, Object> dataMap;

	private Throwable error;

	public Event(EventType type, String identity, long timestamp, Map<String, Object> dataMap) {
		this.type = type;
		this.identity = identity;
		this.dataMap = dataMap;
		this.timestamp = timestamp;
	}

	public Event(EventType type, String identity, long timestamp,
		Map<String, Object> dataMap, Throwable error) {
		this.type = type;
		this.identity = identity;
		this.dataMap = dataMap;
		this.error = error;
		this.timestamp = timestamp;
	}

	public EventType getType() {
		return type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getIdentity() {
		return identity;
	}

	public Throwable getError() {
		return error;
	}

	public Map<String, Object> getData() {
		return dataMap;
	}

	/**
	 * Identity and error appear only when non-null, and the timestamp only when positive. The data
	 * map always goes on its own line and prints as null when absent.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Event(type=").append(type);
		if (identity != null) {
			buf.append(", identity=").append(identity);
		}
		if (timestamp > 0) {
			buf.append(", timestamp=").append(timestamp);
		}
		if (error != null) {
			buf.append(", error=").append(error);
		}
		buf.append("\n").append(dataMap).append("\n");
		buf.append(")");
		return buf.toString();
	}

}
