/*
 * Spring session-aware listener that wraps each JMS message in a channel context, finds its
 * endpoint through the mapping and lets that endpoint service it. On success, if a reply
 * destination is set, the response payload is converted and sent with a correlation ID taken from
 * the request. On any Throwable the request is sent to the exception destination instead, and the
 * error is logged, not rethrown. Destinations may be given as names; each is resolved on first use
 * and the result is cached in the same field.
 */
package com.melvavio.neofp.channel.jms.support;

import com.melvavio.neofp.channel.Endpoint;
import com.melvavio.neofp.channel.EndpointMapping;
import com.melvavio.neofp.channel.jms.JMSChannelContext;
import com.melvavio.neofp.support.TRACER;
import com.melvavio.neofp.support.Utils;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.listener.SessionAwareMessageListener;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.jms.support.converter.SimpleMessageConverter;
import org.springframework.jms.support.destination.DestinationResolver;
import org.springframework.jms.support.destination.DynamicDestinationResolver;

/**
 * 
 * JMS 消息监听器
 *
 */
public class DefaultMessageListener implements SessionAwareMessageListener<Message> {
	
	private static final Logger log = LoggerFactory.getLogger(DefaultMessageListener.class);
	
	private EndpointMapping<Message, Message> mapping;
	
	private DestinationResolver destinationResolver = new DynamicDestinationResolver();
	
	private MessageConverter messageConverter = new SimpleMessageConverter();
	
	/**
	 * Holds either a destination name String or a resolved Destination. getResponseDestination
	 * replaces a name with the resolved object on first use.
	 */
	private Object replyDestination;
	
	/**
	 * Uses the same String-or-Destination scheme as replyDestination, for messages whose handling
	 * failed.
	 */
	private Object exceptionDestination;
	
	//use queue as default DestinationType
	private boolean pubSubDomain = false;
	
	/**
	 * When true, the reply carries the request's message ID as its correlation ID. Otherwise the
	 * request's own correlation ID is carried over.
	 */
	private boolean useMessageIDAsCorrelationID = true;
	
	/**
	 * @param mapping the mapping to set
	 */
	public void setMapping(EndpointMapping<Message, Message> mapping) {
		this.mapping = mapping;
	}

	/**
	 * @param replyDestination the replyDestination to set
	 */
	public void setReplyDestination(Object replyDestination) {
		this.replyDestination = replyDestination;
	}

	public void setPubSubDomain(boolean pubSubDomain) {
		this.pubSubDomain = pubSubDomain;
	}
	
	/**
	 * Shares its field with setReplyDestination, so whichever setter runs last wins.
	 */
	public void setReplyDestinationName(String reply) {
		this.replyDestination = reply;
	}
	
	public void setExceptionDestination(Object exceptionDestination) {
		this.exceptionDestination = exceptionDestination;
	}

	public void setUseMessageIDAsCorrelationID(boolean useMessageIDAsCorrelationID) {
		this.useMessageIDAsCorrelationID = useMessageIDAsCorrelationID;
	}

	public boolean isUseMessageIDAsCorrelationID() {
		return useMessageIDAsCorrelationID;
	}

	/*
	 * 消息监听接口
	 */
	public void onMessage(Message message, Session session) throws JMSException {
		JMSChannelContext jmsChannelContext = new JMSChannelContext(message);
		Endpoint<Message, Message> endpoint = null;
		
		try {
			// If the mapping returns null, service throws NullPointerException here, which the
			// catch handles like any other failure.
			endpoint = mapping.mapping(jmsChannelContext);
			endpoint.service(jmsChannelContext);
		} catch (Throwable ex) {
			// If sending to the exception destination throws JMSException, that exception leaves
			// onMessage before the log below runs.
			handleExceptionToQueue(ex,jmsChannelContext,session);
			 JMSException e0 = new JMSException("异常消息已经放置到异常队列");
			 e0.initCause(ex);
			if(log.isInfoEnabled()){
				log.info("异常消息已经放置到异常队列", e0);
			}
			
			// Returning here skips the reply, so a failed message gets only the exception-queue
			// copy and the caller sees a normal return.
			return ;
		}
		// Without a reply destination the response payload is discarded.
		if (replyDestination != null){
			handleResult(jmsChannelContext, session);
		}
		
	}
	//将应答消息放到特定队列
	protected void handleResult(JMSChannelContext jmsChannelContext,Session session) throws JMSException
	{
		Message request = jmsChannelContext.getRequest();
		Object response = jmsChannelContext.getResponsePalyload();
		// With no session no producer can be created, so the reply is only traced.
		if(session!=null)
		{
			Destination responseDestination = this.getResponseDestination(request,session);
			sendResponse(session,responseDestination,response,request);
		}
		else {
			TRACER.trace("not generating response message for it because of no JMS Session given");
		}
	}

	protected Destination getResponseDestination(Message request,
			Session session) throws JMSException {
		//if Data is not transform, this will be String.class
		if(this.replyDestination!=null)
		{
			if(this.replyDestination instanceof String)
			{
				// The resolved Destination overwrites the name, so later calls skip the resolver.
				this.replyDestination=this.destinationResolver.resolveDestinationName(session, (String)replyDestination, pubSubDomain);
			}
			Destination rawReply = request.getJMSReplyTo();
			// The request's JMSReplyTo is overwritten with the configured destination, and a
			// different original value is only traced. The reply always goes to the configured
			// destination.
			request.setJMSReplyTo((Destination)replyDestination);
            if(rawReply!=null&&!rawReply.equals(replyDestination))
            {
            	TRACER.trace("jmsReplyTo transforming: "+rawReply+"->"+replyDestination);
            }
		}
		// Returns null when replyDestination is null, but handleResult is only reached when it is
		// set.
		return (Destination) this.replyDestination;
	}

	protected void sendResponse(Session session,
			Destination responseDestination, Object response,  Message request) throws JMSException {
		MessageProducer producer = null;
		try
		{
			producer = session.createProducer(responseDestination);
			// Converts with this listener's converter, which is Spring's SimpleMessageConverter
			// unless replaced.
			Message replyMessage = this.messageConverter.toMessage(response, session);
			setReplyCorrelationID(request,replyMessage);
			producer.send(replyMessage);
		}
		finally{
          // The producer is closed in finally whether or not send succeeds.
          if (producer != null) {
            JmsUtils.closeMessageProducer(producer);
          }
		}
	}
	/**
	 * 设置jms的msgCorrelationID
	 * @param request
	 * @param reply
	 * @throws JMSException
	 */
	protected void setReplyCorrelationID(Message request, Message reply)
		    throws JMSException
	{
	  String correlationID = null;
	  if(isUseMessageIDAsCorrelationID())
	  {
		  correlationID = request.getJMSMessageID();
	  }else
	  {
		  correlationID = request.getJMSCorrelationID();
	  }
	  // A null or empty ID leaves the reply's correlation ID unset instead of writing an empty
	  // one.
	  if(correlationID != null && !"".equals(correlationID))
	  {
		  reply.setJMSCorrelationID(correlationID);
	  }
	}
	
	/**
	 * Traces the exception only when Utils.shouldLogging accepts it.
	 */
	protected void handleException(Throwable exception)
	{
		if(Utils.shouldLogging(exception)){
			TRACER.trace("Jms listener error dump...",exception);
		}
	}
	/**
	 * 将异常消息的带交易码的 报文发送到异常队列，便于事后日志
	 * @param exception
	 * @param jmsChannelContext
	 * @param session
	 * @throws JMSException
	 */
	protected void handleExceptionToQueue(Throwable exception,JMSChannelContext jmsChannelContext,Session session) throws JMSException
	{
		// Runs the same conditional trace as handleException before the request is rerouted.
		if(Utils.shouldLogging(exception)){
			TRACER.trace("Jms listener error dump...",exception);
		}
		Message request = jmsChannelContext.getRequest();
		if(session!=null)
		{
			Destination responseDestination = this.getExToQueueDestination(request,session);
			sendExToQueue(session,responseDestination,request);
		}
		else {
			TRACER.trace("not generating response message for it because of no JMS Session given");
		}
	}
	
	//将异常消息放置到特定目的队列
	protected void sendExToQueue(Session session,
			Destination responseDestination, Message request) throws JMSException 
	{
		MessageProducer producer = null;
		try
		{
			producer = session.createProducer(responseDestination);
			// The request, not the error, is converted. The default SimpleMessageConverter passes
			// a Message through unchanged, so the original request object itself is resent and
			// gets its own message ID as its correlation ID.
			Message replyMessage = this.messageConverter.toMessage(request, session);
			setReplyCorrelationID(request,replyMessage);
			producer.send(replyMessage);
		}
		finally{
          if (producer != null) {
            JmsUtils.closeMessageProducer(producer);
          }
		}
	}
	protected Destination getExToQueueDestination(Message request,
			Session session) throws JMSException {
		//if Data is not transform, this will be String.class
		if(this.exceptionDestination!=null)
		{
			if(this.exceptionDestination instanceof String)
			{
				this.exceptionDestination=this.destinationResolver.resolveDestinationName(session, (String)exceptionDestination, pubSubDomain);
			}
			Destination rawReply = request.getJMSReplyTo();
			// As with replies, JMSReplyTo is rewritten to the exception destination. With the
			// default converter the resent request therefore carries that destination as its
			// reply-to.
			request.setJMSReplyTo((Destination)exceptionDestination);
            if(rawReply!=null&&!rawReply.equals(exceptionDestination))
            {
            	TRACER.trace("jmsReplyTo transforming: "+rawReply+"->"+exceptionDestination);
            }
		}
		return (Destination) this.exceptionDestination;
	}


}
