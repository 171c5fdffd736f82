/*
 * Converts between XML message payloads and Maps of parameters, using a MessageMapper that the
 * ServiceManager looks up by the message's root element QName. unmarshal reads the first element's
 * name, optionally validates the buffered message against that element's validator, and reads the
 * map. On the server side it stores the name under QNameMapping.QNAME. marshal removes that name
 * again and, on the server side, turns a request name into its response name. It then writes the
 * map and optionally validates the output before copying it to the result.
 */
package com.melvavio.neofp.channel.ws.databinding.stax;

import com.melvavio.neofp.channel.ws.QNameMapping;
import com.melvavio.neofp.channel.ws.SchemaValidator;
import com.melvavio.neofp.channel.ws.ServiceManager;
import com.melvavio.neofp.channel.ws.ServiceManagerAware;
import com.melvavio.neofp.channel.ws.databinding.stax.mapper.MessageMapper;
import com.melvavio.neofp.channel.ws.support.DelegatingStreamWriter;
import com.melvavio.neofp.util.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.springframework.oxm.Marshaller;
import org.springframework.oxm.MarshallingFailureException;
import org.springframework.oxm.Unmarshaller;
import org.springframework.oxm.UnmarshallingFailureException;
import org.springframework.oxm.XmlMappingException;
import org.springframework.util.Assert;
import org.springframework.util.xml.StaxUtils;

public class StaxMarshaller implements Marshaller, Unmarshaller, ServiceManagerAware{
	public static final String DEFAULT_REQUEST_SUFFIX = "Request";
	public static final String DEFAULT_RESPONSE_SUFFIX = "Response";
	
	private String requestSuffix = DEFAULT_REQUEST_SUFFIX;
	private String responseSuffix = DEFAULT_RESPONSE_SUFFIX;
	private ServiceManager serviceManager;
	/**
	 * When true, unmarshal tags the map with the message name and marshal derives the response
	 * element name from it.
	 */
	private boolean server;
	/**
	 * validation covers incoming messages in unmarshal; validationOnMarshalling covers outgoing
	 * ones in marshal.
	 */
	private boolean validation;
	private boolean validationOnMarshalling;

	public void setServerSide(boolean serverSide) {
		this.server = serverSide;
	}
	public void setValidation(boolean enabled) {
		this.validation = enabled;
	}
	public void setValidationOnMarshalling(boolean enabled) {
		this.validationOnMarshalling = enabled;
	}
	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}
	/**
	 * Assert.hasText rejects null, empty and whitespace-only suffixes; the same applies to the
	 * response suffix.
	 */
	public void setRequestSuffix(String requestSuffix) {
		Assert.hasText(requestSuffix, "'requestSuffix' must not be empty");
		this.requestSuffix = requestSuffix;
	}

	public void setResponseSuffix(String responseSuffix) {
		Assert.hasText(responseSuffix, "'responseSuffix' must not be empty");
		this.responseSuffix = responseSuffix;
	}

	public void marshal(Object graph, Result result) throws XmlMappingException, IOException {
		Map<String, Object> map = (Map<String, Object>)graph;
		if (map == null) return;
		
		// The QName entry is removed from the caller's map so it is not written as a parameter.
		QName alias = (QName)map.remove(QNameMapping.QNAME);
		if (server) {
			// server side answers with the response element derived from the request name
			String lname = alias.getLocalPart();
			// E.g. "GetOrderRequest" becomes "GetOrderResponse"; a name without the suffix, such
			// as "Ping", just gets it appended, giving "PingResponse".
			if (lname.endsWith(requestSuffix)){
				lname = lname.substring(0, lname.length() - requestSuffix.length());
			}
			alias = new QName(alias.getNamespaceURI(), lname + responseSuffix);
		}
		try {
			XMLStreamWriter writer = null;
			// Writes straight to the result only when it is StAX and no output validation is
			// needed. Otherwise output is buffered in a DelegatingStreamWriter so its bytes can be
			// validated and then copied to the result.
			if (!validationOnMarshalling && StaxUtils.isStaxResult(result)) {
				writer = StaxUtils.getXMLStreamWriter(result);
			} else {
				writer = new DelegatingStreamWriter();
			}
			MessageMapper mapper = serviceManager.getMessageMapper(alias);
			if (mapper == null) {
				throw new IllegalStateException("no mapper found for: " + alias);
			}
			mapper.writeParams(new Object[]{map}, writer);
			writer.flush();
			
			if(validationOnMarshalling){
				// This cast holds because validationOnMarshalling always selects the buffering
				// writer above; with no validator registered for the alias, validation is skipped.
				DelegatingStreamWriter w = (DelegatingStreamWriter)writer;
				SchemaValidator validator = serviceManager.getValidator(alias);
				if (validator != null) {
					StreamSource src = new StreamSource(new ByteArrayInputStream(w.getBytes()));
					if (!validator.validate(src)) {
						throw new MarshallingFailureException("xsd validation error");
					}
				}
			}
			if (writer instanceof DelegatingStreamWriter) {
				DelegatingStreamWriter w = (DelegatingStreamWriter)writer;
				XMLUtils.transform(w.getSource(), result);
			}
		} catch (Exception e) {
			throw new MarshallingFailureException("stax marshing error", e);
		}
		
	}

	/**
	 * Only Map and its subtypes are supported, matching the cast in marshal.
	 */
	public boolean supports(Class<?> clazz) {
    	if (Map.class.isAssignableFrom(clazz)) return true;
    	return false;
    }

	public Object unmarshal(Source source) throws XmlMappingException, IOException {
		if (StaxUtils.isStaxSource(source)) {
	        XMLStreamReader reader = StaxUtils.getXMLStreamReader(source);;
	        try {
	        	Source src = null;
	        	if(validation){
	        		// buffer the message so it can be both read and validated
	        		byte[] bytes = XMLUtils.toBytes(source);
	        		// The original reader is replaced by one over the buffered bytes, and a second
	        		// stream over the same bytes feeds the validator.
	        		reader = XMLUtils.createXMLReader(new ByteArrayInputStream(bytes), null, false);
	        		src = new StreamSource(new ByteArrayInputStream(bytes));
	        	}
	        	
	        	while (reader.next() != XMLStreamConstants.START_ELEMENT);
	        	// The preceding loop skips to the first start element, whose name selects both
	        	// validator and mapper.
	        	QName name = reader.getName();
	        	
	        	if(validation){
	        		SchemaValidator validator = serviceManager.getValidator(name);
	        		// A message that fails validation yields null instead of an exception; a name
	        		// with no validator is not checked.
	        		if (validator != null && !validator.validate(src)) return null;
	        	}
				
				// A missing mapper throws IllegalStateException, which the catch clauses below do
				// not handle, so it reaches the caller unwrapped.
				MessageMapper mapper = serviceManager.getMessageMapper(name);
				if (mapper == null) {
					throw new IllegalStateException("no mapper found for: " + name);
				}
				// The mapper returns an array whose first entry is the parameter map.
				Map<String, Object> map = (Map<String, Object>)mapper.readParams(reader)[0];
				if (server) {
					map.put(QNameMapping.QNAME, name);
					// One-way messages also get ServiceManager.ONEWAY set to their name.
					if (serviceManager.isOneway(name)) {
						map.put(ServiceManager.ONEWAY, name);
					}
				}
				return map;
	        } catch (XMLStreamException e) {
				throw new UnmarshallingFailureException("stax unmarshing error", e);
			} catch (TransformerException e) {
				throw new UnmarshallingFailureException("stax unmarshing error", e);
			}
	    } else {
	    	// Any non-StAX source is rejected.
	    	throw new UnsupportedOperationException("just support StaxSource.");
	    }
	}
}
