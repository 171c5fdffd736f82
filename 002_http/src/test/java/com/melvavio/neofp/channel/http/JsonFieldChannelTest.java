/*
 * Posts form-encoded bodies to /http/json.do, where the JSON request travels in a REQ_MESSAGE
 * field. The whole reply text is compared, so the key order inside the expected strings matters.
 */
package com.melvavio.neofp.channel.http;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * H2: a REQ_MESSAGE form field to /http/json.do, a RSP_MESSAGE JSON reply.
 */
public class JsonFieldChannelTest extends HttpTestServer {

	private String send(String form) throws Exception {
		return post("/http/json.do", "application/x-www-form-urlencoded", form);
	}

	@Test
	public void jsonFieldToJsonReply() throws Exception {
		String message = "{\"REQ_HEAD\":{\"TRAN_PROCESS\":\"greet\"},\"REQ_BODY\":{\"name\":\"Bob\"}}";
		// The reply echoes the request body's name beside the greeting, with everything wrapped
		// under RSP_MESSAGE.
		assertEquals("{\"RSP_MESSAGE\":{\"RSP_BODY\":{\"name\":\"Bob\",\"greeting\":\"Hello, Bob!\"},"
				+ "\"RSP_HEAD\":{\"TRAN_SUCCESS\":\"1\"}}}",
				send("REQ_MESSAGE=" + URLEncoder.encode(message, StandardCharsets.UTF_8)));
	}

	@Test
	public void missingFieldGivesErrorCodeAndMessage() throws Exception {
		// With no REQ_MESSAGE field, the code and message appear twice: in RSP_HEAD with
		// TRAN_SUCCESS "0", and in RSP_BODY as errorCode and errorMsg.
		assertEquals("{\"RSP_MESSAGE\":{\"RSP_BODY\":{\"errorCode\":\"ICSHP7000\",\"errorMsg\":\"No JSON request\"},"
				+ "\"RSP_HEAD\":{\"TRAN_SUCCESS\":\"0\",\"ERROR_MESSAGE\":\"No JSON request\",\"ERROR_CODE\":\"ICSHP7000\"}}}",
				send("name=Bob"));
	}
}
