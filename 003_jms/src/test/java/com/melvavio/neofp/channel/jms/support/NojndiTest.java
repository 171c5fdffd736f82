/*
 * Uses Nojndi as the initial context factory of a JndiTemplate, and checks that lookup names are
 * parsed into IBM MQ queue and connection factory objects. A plain name becomes a queue, and
 * "queue@manager" also sets the queue manager. A parenthesised list of key(value) pairs builds a
 * connection factory, and malformed text fails with a NamingException.
 */
package com.melvavio.neofp.channel.jms.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

import org.junit.Test;
import org.springframework.jndi.JndiTemplate;

/**
 * M3: Nojndi as the initial context factory of a Spring JndiTemplate builds IBM MQ objects from
 * the looked-up names alone (no queue manager is contacted).
 */
public class NojndiTest {

	private final JndiTemplate jndi = new JndiTemplate(props());

	private static Properties props() {
		Properties env = new Properties();
		// The environment names only the factory class, so no provider URL or server is involved.
		env.setProperty(Context.INITIAL_CONTEXT_FACTORY, Nojndi.class.getName());
		return env;
	}

	@Test
	public void namesBecomeQueuesAndConnectionFactories() throws Exception {
		// The name is split at "@" into the queue name and the queue manager name.
		MQQueue onManager = jndi.lookup("ORDERS@QM1", MQQueue.class);
		assertEquals("ORDERS", onManager.getBaseQueueName());
		assertEquals("QM1", onManager.getBaseQueueManagerName());
		assertEquals("REPLIES", jndi.lookup("REPLIES", MQQueue.class).getBaseQueueName());

		// %28 and %29 are percent-escaped parentheses, so the value reads as mqhost(1415): host
		// mqhost, port 1415.
		MQQueueConnectionFactory cf = jndi.lookup(
				"(connectQueueManager(QM1)clientChannel(APP.SVRCONN)clientConnection(mqhost%281415%29)charSetId(819))",
				MQQueueConnectionFactory.class);
		assertEquals("QM1", cf.getQueueManager());
		assertEquals("APP.SVRCONN", cf.getChannel());
		assertEquals("mqhost", cf.getHostName());
		assertEquals(1415, cf.getPort());
		// With a host and channel given, the transport type is 1.
		assertEquals(1, cf.getTransportType());
		assertEquals(819, cf.getCCSID());
	}

	@Test
	public void bindingPicksTheTransportWithNoHostOrChannel() throws Exception {
		// With neither host nor channel, the type is 8 by default, while binding(server) sets it
		// to 0.
		assertEquals(8, jndi.lookup("(connectQueueManager(QM1))", MQQueueConnectionFactory.class).getTransportType());
		assertEquals(0, jndi.lookup("(binding(server))", MQQueueConnectionFactory.class).getTransportType());
	}

	@Test
	public void badFactoryTextIsANamingError() {
		// An unknown binding value, an unknown key and a missing closing parenthesis must each
		// give the same message.
		for (String name : new String[] { "(binding(bogus))", "(color(red))", "(binding(client)" }) {
			try {
				jndi.lookup(name);
				fail(name);
			} catch (NamingException e) {
				assertEquals("Invalid JMS ConnectionFactory", e.getMessage());
			}
		}
	}
}
