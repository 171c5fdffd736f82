/*
 * Marks channel interceptors whose request and response types are both JMS messages.
 */
package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.channel.ChannelInterceptor;

import javax.jms.Message;

public interface JMSChannelInterceptor extends ChannelInterceptor<Message, Message>{

}
