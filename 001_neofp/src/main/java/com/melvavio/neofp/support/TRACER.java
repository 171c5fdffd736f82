/*
 * Static front to one SLF4J logger named after this class that prefixes every message with a fixed
 * tag. Each method checks isTraceEnabled first, so the prefixed string is built only when trace
 * output is on.
 */
package com.melvavio.neofp.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TRACER {
	private static final Logger tracer = LoggerFactory.getLogger(TRACER.class);

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private TRACER() {}

	private static String prepend(final String msg) {
		final StringBuffer buf = new StringBuffer(128);
		buf.append("::TRACER:: ").append(msg);
		return buf.toString();
	}

	public static final void trace(final String msg) {
		if (tracer.isTraceEnabled()) {
			tracer.trace(prepend(msg));
		}
	}

	public static final void trace(final String msg, final String... args) {
		if (tracer.isTraceEnabled()) {
			tracer.trace(prepend(msg), args);
		}
	}

	public static final void trace(final String msg, final Object... args) {
		if (tracer.isTraceEnabled()) {
			tracer.trace(prepend(msg), args);
		}
	}

	public static final void trace(final String msg, final Throwable error) {
		if (tracer.isTraceEnabled()) {
			tracer.trace(prepend(msg), error);
		}
	}

}
