/*
 * Exercises JmsGateway against the broker and listener that AbstractJmsTest starts. The first test
 * uses the jmsGateway bean of jms-test.xml, which talks to the listener. The other two build
 * gateways here on their own JmsTemplate, with chosen queues and receive timeout.
 */
package com.melvavio.neofp.channel.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;

/**
 * M2: JmsGateway on a JmsTemplate, against the listener of jms-test.xml and plain queues.
 */
public class JmsGatewayTest extends AbstractJmsTest {

	@Test
	public void sendAndReceiveGetsTheCorrelatedReply() throws Exception {
		JmsGateway gateway = ctx.getBean("jmsGateway", JmsGateway.class);
		// The reply is the map the listener sent back for this request.
		Map<?, ?> reply = (Map<?, ?>) gateway.sendAndReceive(map("TransCode", "jms.hello", "name", "Ann"), "r1");
		assertEquals("Hello, Ann", reply.get("greeting"));
	}

	@Test
	public void sendThenReceiveOnOneQueue() throws Exception {
		JmsGateway gateway = gateway("neofp.loop", "neofp.loop", 5000);
		// With the same queue as destination and reply, send returns null and receive then reads
		// back the very message just sent.
		assertNull(gateway.send(map("name", "Eve"), "p1"));
		assertEquals(map("name", "Eve"), gateway.receive(null, null));
	}

	@Test
	public void noReplyWithinTheReceiveTimeoutGivesNull() throws Exception {
		JmsGateway gateway = gateway("neofp.nobody", "neofp.reply", 500);
		long start = System.currentTimeMillis();
		// No consumer reads neofp.nobody, so no reply comes and sendAndReceive gives null once the
		// wait ends.
		assertNull(gateway.sendAndReceive(map("TransCode", "jms.hello"), "r2"));
		// An elapsed time of at least 500 ms shows the wait lasted the template's receive timeout.
		assertTrue(System.currentTimeMillis() - start >= 500);
	}

	private static JmsGateway gateway(String destination, String reply, long timeout) {
		JmsTemplate template = new JmsTemplate(jms.getConnectionFactory());
		// This timeout bounds how long receive and sendAndReceive wait.
		template.setReceiveTimeout(timeout);
		JmsGateway gateway = new JmsGateway();
		gateway.setJmsTemplate(template);
		gateway.setDestinationName(destination);
		gateway.setReplyDestinationName(reply);
		return gateway;
	}
}
