/*
 * Sends objects to and receives objects from JMS destinations through a Spring JmsTemplate. Plain
 * sends and receive use the template's own converter; only sendAndReceive uses this class's
 * converter. sendAndReceive sends the request, reads the message ID the provider gave the sent
 * message, then blocks on the reply destination for a message whose JMSCorrelationID equals that
 * ID. The template and the destination names must be set before use. A missing name fails with
 * IllegalArgumentException, not CommunicationException.
 */
package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.channel.CommunicationException;
import com.melvavio.neofp.channel.Gateway;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.SimpleMessageConverter;

/**
 * 
 * 网关类中的各接口
 *
 */
public class JmsGateway implements Gateway {
	
	private JmsTemplate jmsTemplate;
	
	private String destinationName;
	
	private String replyDestinationName;

	/**
	 * Used only by sendAndReceive to build the outgoing message.
	 */
	private MessageConverter messageConverter = new SimpleMessageConverter();
	
	/*
	 * receive
	 * @see com.melvavio.neofp.channel.Gateway#receive(java.lang.Object, java.lang.String)
	 */
	public Object receive(Object packet, String processID) throws CommunicationException {
		// receive ignores both arguments and takes the next message on the reply destination,
		// whatever request it answers.
		if (replyDestinationName == null) {
			throw new IllegalArgumentException("replyDestinationName is null.");
		}
		
		try {
			// Spring's JmsException is wrapped so callers see only CommunicationException; a
			// timeout yields null.
			return jmsTemplate.receiveAndConvert(replyDestinationName);
		} catch (JmsException jmse) {
			throw new CommunicationException(jmse);
		}
	}

	/* sync send
	 * @see com.melvavio.neofp.channel.Gateway#send(java.lang.Object, java.lang.String)
	 */	
	public Object send(Object packet, String processID) throws CommunicationException {
		
		if (destinationName == null) {
			throw new IllegalArgumentException("destinationName is null.");
		}
		
		// Returns null without waiting for any reply, and a JmsException from the template
		// propagates unwrapped here.
		jmsTemplate.convertAndSend(destinationName, packet);
		
		return null;
	}
	
	public Object sendAsync(Object packet) throws CommunicationException {
		if (destinationName == null) {
			throw new IllegalArgumentException("destinationName is null.");
		}
		
		jmsTemplate.convertAndSend(destinationName, packet);
		
		return null;
	}
	
	public Object sendAndReceive(final Object request, String processID) throws CommunicationException {
		
		if (destinationName == null) {
			throw new IllegalArgumentException("destinationName is null.");
		}
		
		// With no reply destination configured, the call becomes a one-way send that returns null.
		if (replyDestinationName == null) {
			jmsTemplate.convertAndSend(destinationName, request);
			return null;
		}
		
		// A one-element array lets the anonymous MessageCreator hand back the message it built,
		// because captured locals must be final. The JMS message ID is only assigned during send,
		// so it can be read only after send returns.
		final Message[] holder = new Message[1];
		
		jmsTemplate.send(destinationName, new MessageCreator() {
			public Message createMessage(Session session) throws JMSException {
				Message msg = getMessageConverter().toMessage(request, session);
				holder[0] = msg;
				return msg;
			}
		});
		
		String messageID = null;
		Object replyMessage = null;
		
		try {
			// The boolean passed to CommunicationException is false for this failure before
			// waiting and true for a failed receive of the reply.
			messageID = holder[0].getJMSMessageID();
		} catch (JMSException jmse) {
			throw new CommunicationException(false, jmse);
		}
		
		try {
			// For example, a message ID of ID:abc gives the selector JMSCorrelationID= 'ID:abc'.
			// This matches only replies whose responder copied the request's message ID into
			// JMSCorrelationID.
			String selector = new StringBuilder("JMSCorrelationID= '").append(messageID).append("'").toString();
			
			// Returns null if no matching reply arrives within the template's receive timeout.
			replyMessage = jmsTemplate.receiveSelectedAndConvert(replyDestinationName, selector);
			
		} catch (JmsException jmse) {
			throw new CommunicationException(true, jmse);
		}
		return replyMessage;
	}


	public MessageConverter getMessageConverter() {
		return messageConverter;
	}

	public void setMessageConverter(MessageConverter messageConverter) {
		this.messageConverter = messageConverter;
	}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}
	
	public JmsTemplate getJmsTemplate() {
		return jmsTemplate;
	}

	public void setReplyDestinationName(String replyDestinationName) {
		this.replyDestinationName = replyDestinationName;
	}

	public String getReplyDestinationName() {
		return replyDestinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationName() {
		return destinationName;
	}
}
