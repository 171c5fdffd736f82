/*
 * Converts a throwable into an error code and a message, which it writes into the context under
 * configurable keys. The code starts as the exception message and is replaced by the first
 * resolvable code when the throwable is a MessageSourceResolvable. A wrapped CoreException is
 * unwrapped instead and classified into fixed codes by its cause. An optional mapping then
 * translates the code, and the message comes from messagesProvider, with fallbacks when resolution
 * fails.
 */
package com.melvavio.neofp.channel.interceptors;

import com.melvavio.neofp.MessagesProvider;
import com.melvavio.neofp.channel.CommunicationException;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;

import java.util.Map;

import org.apache.ibatis.exceptions.IbatisException;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.dao.DataAccessException;

public class DefaultExceptionHandler implements ExceptionHandler {
	private String errorCodeName = "errorCode";

	private String errorMsgName = "errorMsg";

	private MessagesProvider messagesProvider;

	private Map<String, String> messageCodeMapping;

	private String defaultMappingCode;

	public void setMessagesProvider(MessagesProvider messagesProvider) {
		this.messagesProvider = messagesProvider;
	}
	
	public void setErrorCodeName(String errorCodeName) {
		this.errorCodeName = errorCodeName;
	}

	public void setErrorMsgName(String errorMsgName) {
		this.errorMsgName = errorMsgName;
	}

	public void setMessageCodeMapping(Map<String, String> mapping) {
		this.messageCodeMapping = mapping;
	}

	public void setDefaultMappingCode(String code) {
		this.defaultMappingCode = code;
	}

	public void handleException(Throwable t, Context context) {
		// A null throwable writes nothing into the context.
		if (t == null) {
			return;
		}
		String messageCode = t.getMessage();
		String defaultMsg = null;
		if (t instanceof MessageSourceResolvable) {
			MessageSourceResolvable exm = (MessageSourceResolvable) t;
			if (exm.getCodes() != null) {
				messageCode = exm.getCodes()[0];
			}
			if (exm.getDefaultMessage() != null) {
				defaultMsg = exm.getDefaultMessage();
			}
		}
		// The cause replaces t, so resolveError below receives the cause rather than the wrapper.
		// For example, a wrapped timeout CommunicationException gives ICSCO9001.
		if (t instanceof CoreException && ((CoreException) t).isWrapped()) {
			t = t.getCause();
			if (t instanceof CommunicationException) {
				if (((CommunicationException) t).isTimeout()) {
					messageCode = "ICSCO9001";
				} else {
					messageCode = "ICSCO9002";
				}
			} else if (t instanceof DataAccessException || t instanceof IbatisException) {
				messageCode = "ICSBP9000";
			} else {
				messageCode = "ICSBP9001";
			}
		}
		// Given mapping {ICSCO9001=E01} and default E99, ICSCO9001 becomes E01 and ICSBP9000
		// becomes E99. Without a mapping, the code is kept.
		if (messageCodeMapping != null) {
			String mappedMessageCode = messageCodeMapping.get(messageCode);
			if (mappedMessageCode != null) {
				messageCode = mappedMessageCode;
			} else if (defaultMappingCode != null) {
				messageCode = defaultMappingCode;
			}
		}
		Object message;
		try {
			message = messagesProvider.resolveError(t, context.getLocale());
		} catch (Exception e) {
			if (defaultMsg != null) {
				message = defaultMsg;
			} else {
				message = messageCode;
			}
		}
		context.setData(errorCodeName, messageCode);
		context.setData(errorMsgName, message);
	}
}
