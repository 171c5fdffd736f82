/*
 * Converts the incoming JMS message into the channel context's request payload. When that payload
 * is a Map, its TransCode entry becomes the process ID. Any conversion error becomes IcsException
 * ICSJS8000, and responses pass through untouched.
 */
package com.melvavio.neofp.channel.jms;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.core.ContextEx;

import java.util.Map;

import javax.jms.Message;

import org.springframework.jms.support.converter.MessageConverter;

/**
 * 解析请求payload并设置交易码
 *
 */
public class PayloadChannelInterceptor implements JMSChannelInterceptor {
	/**
	 * Has no default here, so it must be set before onRequest runs.
	 */
	private MessageConverter messageConverter;
	
	@SuppressWarnings("unchecked")
	public void onRequest(ChannelContext<Message, Message> chCtx, ContextEx ctx)
			throws IcsException {
		Message request = chCtx.getRequest();
		try{
		chCtx.setRequestPayload(this.messageConverter.fromMessage(request));
		
		// bytes (a BytesMessage) are left to the decode transforms after it, which find TransCode
		if (!(chCtx.getRequestPayload() instanceof Map)) return;
		Object transCode = ((Map) chCtx.getRequestPayload()).get("TransCode");
		// A missing or empty TransCode is rejected with ICSCO7000. A non-String value fails the
		// cast and ends up as ICSJS8000 through the generic catch.
		if ((transCode == null) || (((String) transCode).isEmpty())) {
			throw new IcsException("ICSCO7000", "no_transcode_error");
		}
		
		ctx.setProcessId((String) transCode);
		} catch (IcsException e) {
			throw e;
		} catch (Exception e) {
			throw new IcsException("ICSJS8000", "jms_message_read_error", e);
		}
	}

	public void onResponse(ChannelContext<Message, Message> chCtx, ContextEx ctx,
			Throwable ex) {
		
	}

	public MessageConverter getMessageConverter() {
		return messageConverter;
	}

	public void setMessageConverter(MessageConverter messageConverter) {
		this.messageConverter = messageConverter;
	}

}
