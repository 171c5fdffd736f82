/*
 * Sends a Map-shaped request as a SOAP message and returns the unmarshalled Map reply.
 * sendAndReceive reads an operation id from the map under identityName and turns it into a QName
 * through identityMapping. It then picks the endpoint URI: the optional TargetURIMapping first,
 * then the ServiceManager location, then the template's default URI. It stores the QName in the
 * map for the marshaller, and asks ServiceManager whether the operation is one-way and whether
 * WS-Addressing headers are added. All setters must run before afterPropertiesSet, and
 * serviceManager must be set before any send, since it is dereferenced on every call.
 */
package com.melvavio.neofp.channel.ws.client;

import com.melvavio.neofp.channel.CommunicationException;
import com.melvavio.neofp.channel.Gateway;
import com.melvavio.neofp.channel.ws.QNameMapping;
import com.melvavio.neofp.channel.ws.ServiceManager;
import com.melvavio.neofp.channel.ws.ServiceManagerAware;
import com.melvavio.neofp.channel.ws.soap.addressing.client.WSAddressingHead;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.Assert;
import org.springframework.ws.WebServiceMessageFactory;
import org.springframework.ws.client.support.interceptor.ClientInterceptor;
import org.springframework.ws.soap.addressing.client.ActionCallback;
import org.springframework.ws.soap.addressing.core.EndpointReference;
import org.springframework.ws.soap.addressing.version.Addressing10;
import org.springframework.ws.transport.WebServiceMessageSender;

public class WebServiceGateway implements InitializingBean, Gateway,
		ServiceManagerAware {
	/**
	 * Bound to the runtime class, so subclasses log under their own name.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private ServiceManager serviceManager;

	private WebServiceTemplate webServiceTemplate;

	private QNameMapping identityMapping;

	/**
	 * Key in the request map whose String value names the operation; the value is looked up in
	 * identityMapping.
	 */
	private String identityName = "TransCode";

	private Unmarshaller unmarshaller;

	private Marshaller marshaller;

	/**
	 * Optional; when unset, or when it returns null, the URI comes from ServiceManager instead.
	 */
	private TargetURIMapping targetURIMapping;

	public void setTargetURIMapping(final TargetURIMapping targetURIMapping) {
		this.targetURIMapping = targetURIMapping;
	}

	/**
	 * The template is built here because every forwarding setter below writes straight into it, so
	 * it must exist before any property is injected.
	 */
	public WebServiceGateway(WebServiceMessageFactory messageFactory) {
		webServiceTemplate = new WebServiceTemplate(messageFactory);
	}

	/**
	 * One object implementing both OXM interfaces fills both roles from this single setter; a
	 * later setMarshaller call can still replace the marshaller side.
	 */
	public void setUnmarshaller(Unmarshaller unmarshaller) {
		this.unmarshaller = unmarshaller;
		this.webServiceTemplate.setUnmarshaller(unmarshaller);
		if (unmarshaller instanceof Marshaller) {
			marshaller = (Marshaller) unmarshaller;
			webServiceTemplate.setMarshaller(marshaller);
		}
	}

	/**
	 * Mirror of setUnmarshaller: a combined object also becomes the unmarshaller, so either setter
	 * alone satisfies afterPropertiesSet.
	 */
	public void setMarshaller(Marshaller marshaller) {
		this.marshaller = marshaller;
		this.webServiceTemplate.setMarshaller(marshaller);
		if (marshaller instanceof Unmarshaller) {
			unmarshaller = (Unmarshaller) marshaller;
			webServiceTemplate.setUnmarshaller(unmarshaller);
		}
	}

	public void setIdentityName(String identityName) {
		this.identityName = identityName;
	}

	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	public void setIdentityMapping(QNameMapping mapping) {
		this.identityMapping = mapping;
	}

	/**
	 * Last-resort endpoint, used when neither the TargetURIMapping nor ServiceManager yields a
	 * location.
	 */
	public final void setDefaultUri(String uri) {
		webServiceTemplate.setDefaultUri(uri);
	}

	public final void setMessageSender(WebServiceMessageSender messageSender) {
		webServiceTemplate.setMessageSender(messageSender);
	}

	public final void setMessageSenders(
			WebServiceMessageSender[] messageSenders) {
		webServiceTemplate.setMessageSenders(messageSenders);
	}

	public final void setInterceptors(ClientInterceptor[] interceptors) {
		webServiceTemplate.setInterceptors(interceptors);
	}

	/**
	 * Fails startup when the identity mapping or either OXM side is missing, then runs the
	 * template's own configuration checks.
	 */
	public final void afterPropertiesSet() throws Exception {
		Assert.notNull(identityMapping, "'identityMapping' must not be null");
		Assert.notNull(marshaller, "'marshaller' must not be null");
		Assert.notNull(unmarshaller, "'unmarshaller' must not be null");
		webServiceTemplate.afterPropertiesSet();
	}

	public Object send(Object response, String transactionId)
			throws CommunicationException {
		throw new UnsupportedOperationException();
	}

	public Object receive(Object src, String transactionId)
			throws CommunicationException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The request must be a Map, or the cast throws ClassCastException. The method returns the
	 * response Map for request-response operations and null for one-way ones.
	 */
	public Object sendAndReceive(Object request, String transactionId)
			throws CommunicationException {
		Map requestMap = (Map) request;
		if (logger.isDebugEnabled()) {
			logger.debug("request data: " + requestMap);
		}
		// The identity value must be a String; a missing key stops the call before anything is
		// sent.
		String id = (String) requestMap.get(identityName);

		if (id == null) {
			throw new IllegalStateException("No identity found use name: "
					+ identityName);
		}

		QName requestQName = identityMapping.toQName(id);
		if (requestQName == null) {
			throw new IllegalStateException(
					"No QName mapped by QNameMapping for " + id);
		}

		// Example: if the mapping returns null and ServiceManager has no location, uri stays null
		// and the template overloads without a URI send to the default URI.
		String uri = null;
		if (this.targetURIMapping != null) {
			uri = this.targetURIMapping.getTargetURI(id,requestMap);
		}
		if (uri == null) {
			uri = getTransportURI(requestQName);
		}
		// 在marshaller中,根据该属性得到做tag的转换
		requestMap.put(QNameMapping.QNAME, requestQName);

		// Both flags and the addressing head are looked up by the same QName that was just stored
		// in the map.
		boolean oneway = serviceManager.isOneway(requestQName);
		boolean useAddressing = serviceManager.isUseAddressing(requestQName);

		WSAddressingHead addressingHead = serviceManager
				.getWsAddressingHead(requestQName);

		Map response;
		ActionCallback actionCallback = null;
		// With addressing on, addressingHead must be non-null. The action gets the operation's
		// local part appended with exactly one slash: "urn:svc/" or "urn:svc" with operation "Pay"
		// both give "urn:svc/Pay".
		if (useAddressing) {
			String action = addressingHead.getAction();
			String operation = requestQName.getLocalPart();
			String callBackAction;
			if (action.endsWith("/")) {
				callBackAction = action + operation;
			} else {
				callBackAction = action + "/" + operation;
			}
			String from =addressingHead.getFrom();
 			String to = addressingHead.getTo();
			try {
				// Builds a WS-Addressing 1.0 callback; a null "to" is passed as null, and "from"
				// is set only when configured.
				actionCallback = new ActionCallback(new URI(callBackAction), new Addressing10(), to == null ? null : new URI(to));
				if (from != null) {
					actionCallback.setFrom(new EndpointReference(new URI(from)));
				}
			} catch (URISyntaxException e) {
				// A malformed action, to or from URI all surface as this same exception, with no
				// cause attached.
				throw new IllegalStateException("illegal ws-assressing's action");
			}
		}
		// One-way calls use the template's fire-and-forget send, which never reads a reply, so
		// response is forced to null.
		if (oneway) {
			if (uri == null) {
				webServiceTemplate.marshalSend(requestMap,actionCallback);
			} else {
				webServiceTemplate.marshalSend(uri, requestMap, actionCallback);
			}
			response = null;
		} else {
			response = (Map) (uri == null ? webServiceTemplate
					.marshalSendAndReceive(requestMap, actionCallback)
					: webServiceTemplate.marshalSendAndReceive(uri, requestMap, actionCallback));
			// A request-response call that yields no payload is reported as a
			// CommunicationException rather than returned as null.
			if (response == null) {
				throw new CommunicationException(true);
			}
		}
		return response;
	}

	/**
	 * May return null. The debug log then shows the template default URI, which the caller ends up
	 * using.
	 */
	private String getTransportURI(QName requestQName) {
		String loc = serviceManager.getLocation(requestQName);

		if (logger.isDebugEnabled()) {
			logger.debug("send uri: "
					+ (loc == null ? webServiceTemplate.getDefaultUri() : loc));
		}
		return loc;
	}

	public Object sendAsync(Object packet) throws CommunicationException {
		throw new UnsupportedOperationException();
	}
}
