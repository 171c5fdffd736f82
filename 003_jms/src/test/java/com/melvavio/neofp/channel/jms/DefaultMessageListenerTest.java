package com.melvavio.neofp.channel.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import javax.jms.MapMessage;
import javax.jms.Message;

import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;

/**
 * M1: a MapMessage on the request queue runs its TransCode's process through the listener,
 * mapping, endpoint and dispatcher; the reply or the failed request comes back correlated.
 */
public class DefaultMessageListenerTest extends AbstractJmsTest {

	@Test
	public void mapMessageRunsProcessAndRepliesCorrelated() throws Exception {
		Message sent = send("neofp.request", map("TransCode", "jms.hello", "name", "Ann"));
		MapMessage reply = (MapMessage) jms.receive("neofp.reply");
		// The reply's correlation ID is the request's message ID.
		assertEquals(sent.getJMSMessageID(), reply.getJMSCorrelationID());
		assertEquals("Hello, Ann", reply.getString("greeting"));
		// TransCode is carried back into the reply.
		assertEquals("jms.hello", reply.getString("TransCode"));
	}

	@Test
	public void failingProcessOrNoTransCodeGoesToExceptionQueue() throws Exception {
		Message failing = send("neofp.request", map("TransCode", "jms.fail", "name", "Bob"));
		Message noCode = send("neofp.request", map("name", "Cy"));
		// The copies are taken in the order the requests were sent, each matched by its
		// correlation ID.
		for (Message sent : new Message[] { failing, noCode }) {
			MapMessage copy = (MapMessage) jms.receive("neofp.exception");
			assertEquals(sent.getJMSMessageID(), copy.getJMSCorrelationID());
			assertEquals(((MapMessage) sent).getString("name"), copy.getString("name"));
		}
		// Neither the failure nor the missing TransCode produces a reply.
		assertNull(quiet().receive("neofp.reply"));
	}

	@Test
	public void noReplyQueueRunsProcessAndAnswersNothing() throws Exception {
		// This is cleared again because earlier tests in this class also record runs.
		HelloAction.SEEN.clear();
		send("neofp.oneway", map("TransCode", "jms.hello", "name", "Dee"));
		// poll waits up to five seconds, as a one-way run leaves no reply to wait for.
		assertEquals("jms.hello:Dee", HelloAction.SEEN.poll(5, TimeUnit.SECONDS));
		assertNull(quiet().receive("neofp.reply"));
	}

	/** A template that waits one second for a message that should not come. */
	private static JmsTemplate quiet() {
		JmsTemplate t = new JmsTemplate(jms.getConnectionFactory());
		t.setReceiveTimeout(1000);
		return t;
	}
}
