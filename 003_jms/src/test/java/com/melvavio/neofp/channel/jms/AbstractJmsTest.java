package com.melvavio.neofp.channel.jms;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Message;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsTemplate;

/**
 * Starts jms-test.xml, with its broker on a free port of 127.0.0.1, once for each test class.
 */
public abstract class AbstractJmsTest {

	static ClassPathXmlApplicationContext ctx;

	static JmsTemplate jms;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// The socket is closed before the broker starts, so the broker can bind the free port it
		// found.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		// This must be set before jms-test.xml is loaded, since the broker URL is read from it.
		System.setProperty("broker.url", "tcp://127.0.0.1:" + port);
		ctx = new ClassPathXmlApplicationContext("jms-test.xml");
		jms = ctx.getBean(JmsTemplate.class);
		// SEEN is static and outlives a test class, so it is emptied for each class.
		HelloAction.SEEN.clear();
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	/**
	 * Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	static Map<String, Object> map(String... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** Sends the map as a MapMessage and returns the message, its JMSMessageID set. */
	static Message send(String queue, Map<String, Object> map) {
		final Message[] sent = new Message[1];
		// The post-processor returns the message it keeps, so the message is sent unchanged.
		jms.convertAndSend(queue, map, m -> sent[0] = m);
		return sent[0];
	}
}
