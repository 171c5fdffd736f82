/*
 * Channel context whose request and response both start as the same incoming JMS message.
 */
package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.channel.DefaultChannelContext;

import javax.jms.Message;

public class JMSChannelContext extends DefaultChannelContext<Message, Message>{
	
	public JMSChannelContext(Message request){
		super(request, request);
	}

}
