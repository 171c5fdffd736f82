/*
 * Checks the JSON endpoint at /http/rest.do through the post and exchange helpers inherited from
 * HttpTestServer, and also checks two pieces directly without the server. send builds a request
 * whose REQ_HEAD names the process and whose REQ_BODY carries a name, then parses the reply into
 * nested maps keyed by RSP_HEAD and RSP_BODY. The last two tests call
 * StreamPayloadChannelInterceptor and JsonDecoder directly.
 */
package com.melvavio.neofp.channel.http;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melvavio.neofp.channel.http.interceptors.JsonDecoder;
import com.melvavio.neofp.channel.http.interceptors.StreamPayloadChannelInterceptor;
import com.melvavio.neofp.core.impl.DefaultContextEx;

/**
 * H3: a raw JSON body to /http/rest.do, a JSON body back.
 */
public class JsonBodyChannelTest extends HttpTestServer {

	/**
	 * The reply is read as a raw Map, so the nested map type is unchecked; a reply whose RSP_HEAD
	 * or RSP_BODY is not an object only fails where get is called on it.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> send(String process) throws Exception {
		// The process name goes into the JSON text as it is, so only names without quotes or
		// backslashes keep the body valid.
		String body = "{\"REQ_HEAD\":{\"TRAN_PROCESS\":\"" + process + "\"},\"REQ_BODY\":{\"name\":\"Cy\"}}";
		return new ObjectMapper().readValue(post("/http/rest.do", "application/json", body), Map.class);
	}

	@Test
	public void jsonBodyToJsonBody() throws Exception {
		Map<String, Map<String, Object>> reply = send("greet");
		// Success is the string "1", not a boolean or number.
		assertEquals("1", reply.get("RSP_HEAD").get("TRAN_SUCCESS"));
		assertEquals("Hello, Cy!", reply.get("RSP_BODY").get("greeting"));
	}

	@Test
	public void unknownProcessGivesErrorCodeAndMessage() throws Exception {
		Map<String, Map<String, Object>> reply = send("nowhere");
		assertEquals("ICSCO7006", reply.get("RSP_HEAD").get("ERROR_CODE"));
		assertEquals("Unknown process: nowhere", reply.get("RSP_HEAD").get("ERROR_MESSAGE"));
	}

	/** A body the endpoint cannot read (here none) fails with an error status, not an empty 200. */
	@Test
	public void unreadableBodyGivesErrorStatus() throws Exception {
		// An empty body with a JSON content type; the test expects this to surface as status 500.
		assertEquals(500, exchange("/http/rest.do", "application/json", "").statusCode());
	}

	/** With no reply payload (the request failed before one was made) nothing is written. */
	@Test
	public void noReplyPayloadWritesNothing() {
		// Every method of this response proxy returns null. The test passes only if onResponse
		// with no payload completes; calling a method that returns a primitive would throw a
		// NullPointerException from the proxy.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> null);
		StreamPayloadChannelInterceptor interceptor = new StreamPayloadChannelInterceptor();
		interceptor.setContentType("application/json");
		// The channel context has a null request, and the third argument is the missing reply
		// payload.
		interceptor.onResponse(new ServletChannelContext(null, response), new DefaultContextEx(), null);
	}

	@Test
	public void decodesTheConfiguredEncoding() throws Exception {
		JsonDecoder decoder = new JsonDecoder();
		decoder.setEncoding("UTF-16BE");
		// UTF-16BE uses two bytes per character, so the result equals the map only if transform
		// decodes with the configured encoding; its second argument is null here.
		assertEquals(Map.of("name", "Cy"), decoder.transform("{\"name\":\"Cy\"}".getBytes(StandardCharsets.UTF_16BE), null));
	}
}
