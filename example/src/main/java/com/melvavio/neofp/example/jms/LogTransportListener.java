/*
 * Logs each message a transport sends or receives, tagged with the context's request id.
 */
package com.melvavio.neofp.example.jms;

import com.melvavio.neofp.channel.TransportListener;
import com.melvavio.neofp.core.Context;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs what a transport sends and receives; bytes are shown as UTF-8 text in brackets.
 */
public class LogTransportListener implements TransportListener<Object> {

	private static final Logger log = LoggerFactory.getLogger(LogTransportListener.class);

	public void onSend(Object request, Context ctx, Object out) {
		log.info("request {} sends {}", ctx.getRequestId(), text(out));
	}

	public void onReceive(Object request, Context ctx, Object in) {
		log.info("request {} receives {}", ctx.getRequestId(), text(in));
	}

	/**
	 * Decodes byte arrays as UTF-8, so invalid sequences come out as replacement characters; any
	 * other message is passed on unchanged, and the logger formats it.
	 */
	private static Object text(Object message) {
		if (message instanceof byte[]) {
			return "[" + new String((byte[]) message, StandardCharsets.UTF_8) + "]";
		}
		return message;
	}
}
