package com.melvavio.neofp.channel.http;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * H3: a raw JSON body to /http/rest.do, a JSON body back.
 */
public class JsonBodyChannelTest extends HttpTestServer {

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> send(String process) throws Exception {
		String body = "{\"REQ_HEAD\":{\"TRAN_PROCESS\":\"" + process + "\"},\"REQ_BODY\":{\"name\":\"Cy\"}}";
		return new ObjectMapper().readValue(post("/http/rest.do", "application/json", body), Map.class);
	}

	@Test
	public void jsonBodyToJsonBody() throws Exception {
		Map<String, Map<String, Object>> reply = send("greet");
		assertEquals("1", reply.get("RSP_HEAD").get("TRAN_SUCCESS"));
		assertEquals("Hello, Cy!", reply.get("RSP_BODY").get("greeting"));
	}

	@Test
	public void unknownProcessGivesErrorCodeAndMessage() throws Exception {
		Map<String, Map<String, Object>> reply = send("nowhere");
		assertEquals("ICSCO7006", reply.get("RSP_HEAD").get("ERROR_CODE"));
		assertEquals("Unknown process: nowhere", reply.get("RSP_HEAD").get("ERROR_MESSAGE"));
	}
}
