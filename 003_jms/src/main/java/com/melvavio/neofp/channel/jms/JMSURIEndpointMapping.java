/*
 * Supplies the URI used for endpoint mapping as the string form of the incoming JMS message's
 * destination.
 */
package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.URIEndpointMapping;

import javax.jms.JMSException;
import javax.jms.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * jms映射
 *
 */
public class JMSURIEndpointMapping extends URIEndpointMapping<Message, Message>{
	
	private static final Logger log = LoggerFactory.getLogger(JMSURIEndpointMapping.class);

	@Override
	protected String getURIString(ChannelContext<Message, Message> chCtx) {
		Message request = chCtx.getRequest();
		String ret = null;
		
		try {
			// If reading the destination throws JMSException, the error is logged and null is
			// returned in place of a URI.
			ret = request.getJMSDestination().toString();
		} catch (JMSException jmse) {
			log.error("jms endpointmapp error not get jms destination information", jmse);
		}
		
		return ret;
	}

}
