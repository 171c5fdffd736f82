/*
 * Extends Spring-WS WebServiceTemplate with fire-and-forget sending. Every marshalSend overload
 * funnels into send(uri, callback), which opens a connection, fills the request, runs the
 * interceptors and writes the message. It closes the connection without reading any response. The
 * thread's transport context is swapped in for the call and restored afterwards, and connection
 * errors are logged rather than thrown.
 */
package com.melvavio.neofp.channel.ws.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import javax.xml.transform.TransformerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.util.Assert;
import org.springframework.ws.WebServiceMessage;
import org.springframework.ws.WebServiceMessageFactory;
import org.springframework.ws.client.WebServiceIOException;
import org.springframework.ws.client.WebServiceTransformerException;
import org.springframework.ws.client.WebServiceTransportException;
import org.springframework.ws.client.core.WebServiceMessageCallback;
import org.springframework.ws.context.DefaultMessageContext;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.support.MarshallingUtils;
import org.springframework.ws.transport.TransportException;
import org.springframework.ws.transport.WebServiceConnection;
import org.springframework.ws.transport.context.DefaultTransportContext;
import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.support.TransportUtils;

public class WebServiceTemplate extends org.springframework.ws.client.core.WebServiceTemplate {

	/**
	 * At trace level this logger dumps the full serialized request; at debug level it logs only
	 * its toString form.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(WebServiceTemplate.class);

	/**
	 * Construct a new instance of the <code>WebServiceTemplate</code>.
	 */
	public WebServiceTemplate() {
	}

	/**
	 * Construct a new instance of the <code>WebServiceTemplate</code> with the
	 * given message factory.
	 * 
	 * @param messageFactory
	 */
	public WebServiceTemplate(WebServiceMessageFactory messageFactory) {
		super(messageFactory);
	}

	/**
	 * Uses the default URI and no extra callback.
	 */
	public void marshalSend(Object requestPayload) {
		this.marshalSend(requestPayload, null);
	}

	public void marshalSend(String uri, Object requestPayload) {
		this.marshalSend(uri, requestPayload, null);
	}

	/**
	 * The default URI must be set, because send rejects an empty URI.
	 */
	public void marshalSend(final Object requestPayload,
			WebServiceMessageCallback requestCallback) {
		marshalSend(getDefaultUri(), requestPayload, requestCallback);
	}

	/**
	 * Marshals the payload into the request before running the caller's callback, so a callback
	 * that adds headers sees a filled body. A null payload skips both marshalling and the caller's
	 * callback, so an empty message is sent.
	 */
	public void marshalSend(String uri, final Object requestPayload,
			final WebServiceMessageCallback requestCallback) {
		send(uri, new WebServiceMessageCallback() {

			public void doWithMessage(WebServiceMessage request)
					throws IOException, TransformerException {
				if (requestPayload != null) {
					Marshaller marshaller = getMarshaller();
					if (marshaller == null) {
						throw new IllegalStateException(
								"No marshaller registered. Check configuration of WebServiceTemplate.");
					}
					MarshallingUtils.marshal(marshaller, requestPayload,
							request);
					if (requestCallback != null) {
						requestCallback.doWithMessage(request);
					}
				}
			}
		});
	}

	/**
	 * Send/Similar to write and close.
	 * 
	 * @param uriString
	 * @param requestCallback
	 */
	public void send(String uriString, WebServiceMessageCallback requestCallback) {
		// A null or empty URI fails with IllegalArgumentException before any connection is opened.
		Assert.hasLength(uriString, "'uri' must not be empty");

		TransportContext previousTransportContext = TransportContextHolder
				.getTransportContext();
		WebServiceConnection connection = null;
		try {
			URI uri = URI.create(uriString);
			connection = createConnection(uri);
			TransportContextHolder
					.setTransportContext(new DefaultTransportContext(connection));
			MessageContext messageContext = new DefaultMessageContext(
					getMessageFactory());
			doSend(messageContext, connection, requestCallback);
		} catch (TransportException ex) {
			throw new WebServiceTransportException("Could not use transport: "
					+ ex.getMessage(), ex);
		} catch (IOException ex) {
			throw new WebServiceIOException("I/O error: " + ex.getMessage(), ex);
		} finally {
			// Runs on success and failure alike: the connection is closed and the caller's
			// transport context is put back.
			TransportUtils.closeConnection(connection);
			TransportContextHolder
					.setTransportContext(previousTransportContext);
		}
	}

	/**
	 * Doesn't close connection.
	 * 
	 * @param messageContext
	 * @param connection
	 * @param requestCallback
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	protected void doSend(MessageContext messageContext,
			WebServiceConnection connection,
			WebServiceMessageCallback requestCallback) throws IOException {
		// Order: the callback fills the message, then interceptors may inspect it, then it is
		// written. The connection is left open for send(String, ...) to close.
		try {
			if (requestCallback != null) {
				requestCallback.doWithMessage(messageContext.getRequest());
			}

			// Interceptors run in order and stop at the first one that returns false. Only
			// handleRequest is called, because no response is ever read here.
			if (getInterceptors() != null) {
				for (int i = 0; i < getInterceptors().length; i++) {
					if (!getInterceptors()[i].handleRequest(messageContext)) {
						break;
					}
				}
			}

			// An interceptor that places a response on the message context suppresses the network
			// send entirely.
			if (!messageContext.hasResponse()) {
				send(connection, messageContext.getRequest());
				if (hasError(connection, messageContext.getRequest())) {
					error(connection, messageContext.getRequest());
				}
			}
		} catch (TransformerException ex) {
			throw new WebServiceTransformerException("Transformation error: "
					+ ex.getMessage(), ex);
		}
	}

	private void send(WebServiceConnection connection, WebServiceMessage request)
			throws IOException {
		if (logger.isTraceEnabled()) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			request.writeTo(os);
			logger
					.trace("Sent request [" + os.toString("UTF-8") + "]");
		} else if (logger.isDebugEnabled()) {
			logger.debug("Sent request [" + request + "]");
		}
		connection.send(request);
	}

	private void error(WebServiceConnection connection,
			WebServiceMessage request) throws IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("Received error for request [" + request + "]");
		}
		// A transport error is only logged, and the send call returns normally.
		logger.error(connection.getErrorMessage());
	}
}
