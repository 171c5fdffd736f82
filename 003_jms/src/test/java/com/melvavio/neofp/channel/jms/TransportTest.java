/*
 * Submits maps through the routingTransport bean of jms-test.xml, with a context whose process id
 * is "jms.call" and request id "r1". The format entry selects the route, and a format that no
 * route matches raises a CoreRuntimeException. On the fixed route, the RecordingListener bean
 * keeps the raw bytes sent and received, which are compared with the fixed-width layout.
 */
package com.melvavio.neofp.channel.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.melvavio.neofp.channel.Transport;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.impl.DefaultContextEx;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

/**
 * C10: RoutingTransport picks the fixed-length DefaultTransport (EncoderTransform, JmsGateway,
 * DecoderTransform, TransportListener) or the MapMessage one; the listener's TransformInterceptor
 * reads and writes the same layout.
 */
public class TransportTest extends AbstractJmsTest {

	@SuppressWarnings("unchecked")
	private static Map<String, Object> submit(Map<String, Object> request) throws Exception {
		DefaultContextEx context = new DefaultContextEx();
		context.setProcessId("jms.call");
		context.setRequestId("r1");
		// submit returns a plain Object, cast here without a check.
		return (Map<String, Object>) ctx.getBean("routingTransport", Transport.class).submit(request, context);
	}

	@Test
	public void fixedRouteEncodesSendsAndDecodes() throws Exception {
		Map<String, Object> reply = submit(map("TransCode", "jms.hello", "name", "Ann", "format", "fixed"));
		assertEquals("Hello, Ann", reply.get("greeting"));
		// The fixed layout only has fields for TransCode, name and greeting, so format does not
		// survive the round trip.
		assertFalse(reply.containsKey("format"));
		RecordingListener recorder = ctx.getBean(RecordingListener.class);
		// The layout is 10, 10 and 20 characters, space-padded. "jms.hello" has 9 characters and
		// gets 1 pad, and "Ann" gets 7; the greeting field goes out as 20 spaces and comes back as
		// "Hello, Ann" plus 10 spaces.
		assertEquals(String.format("%-10s%-10s%-20s", "jms.hello", "Ann", ""),
				new String((byte[]) recorder.out, StandardCharsets.UTF_8));
		assertEquals(String.format("%-10s%-10s%-20s", "jms.hello", "Ann", "Hello, Ann"),
				new String((byte[]) recorder.in, StandardCharsets.UTF_8));
	}

	@Test
	public void mapRouteOrNoRoute() throws Exception {
		Map<String, Object> reply = submit(map("TransCode", "jms.hello", "name", "Bo", "format", "map"));
		assertEquals("Hello, Bo", reply.get("greeting"));
		// The map route keeps the entries it was given, so format comes back.
		assertEquals("map", reply.get("format"));
		try {
			submit(map("TransCode", "jms.hello", "name", "Bo", "format", "xml"));
			fail("no transport matches format xml");
		} catch (CoreRuntimeException e) {
			// ICSCO7002 is the code for a request that no transport matches.
			assertEquals("ICSCO7002", e.getCode());
		}
	}
}
