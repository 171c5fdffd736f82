/*
 * OXM marshaller that writes Maps as SDO XML and reads them back. marshal takes the element QName
 * that the gateway stored under QNameMapping.QNAME, finds the SDO scope through ServiceManager,
 * fills a DataObject through the converter and saves it. unmarshal reads the root element name
 * from a StAX source, resolves the scope the same way, loads the DataObject and converts it to a
 * Map. Both directions can validate against the operation's XSD, and serviceManager and converter
 * must be set before use.
 */
package com.melvavio.neofp.channel.ws.databinding.sdo;

import com.melvavio.neofp.channel.ws.QNameMapping;
import com.melvavio.neofp.channel.ws.SchemaValidator;
import com.melvavio.neofp.channel.ws.ServiceManager;
import com.melvavio.neofp.channel.ws.ServiceManagerAware;
import com.melvavio.neofp.channel.ws.support.DelegatingStreamWriter;
import com.melvavio.neofp.util.xml.XMLUtils;

import commonj.sdo.DataObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;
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

public class SdoMarshaller implements Marshaller, Unmarshaller,
		ServiceManagerAware {
	public static final String DEFAULT_REQUEST_SUFFIX = "Request";

	public static final String DEFAULT_RESPONSE_SUFFIX = "Response";

	private String requestSuffix = DEFAULT_REQUEST_SUFFIX;

	private String responseSuffix = DEFAULT_RESPONSE_SUFFIX;

	private ServiceManager serviceManager;

	private SdoConverter converter;

	/**
	 * On the server side, marshalled maps are responses, and unmarshalled maps are requests tagged
	 * with their QName and a one-way marker.
	 */
	private boolean server;

	private boolean validation;

	/**
	 * Enabling this forces buffering through DelegatingStreamWriter, even for StAX results.
	 */
	private boolean validationOnMarshalling;

	public void setServerSide(boolean s) {
		this.server = s;
	}

	public void setValidation(boolean val) {
		this.validation = val;
	}

	public void setValidationOnMarshalling(boolean val) {
		this.validationOnMarshalling = val;
	}

	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	public void setRequestSuffix(String requestSuffix) {
		// Suffixes must contain text; the server-side name rewrite in marshal depends on them.
		Assert.hasText(requestSuffix, "'requestSuffix' must not be empty");
		this.requestSuffix = requestSuffix;
	}

	public void setResponseSuffix(String responseSuffix) {
		Assert.hasText(responseSuffix, "'responseSuffix' must not be empty");
		this.responseSuffix = responseSuffix;
	}

	public void setConverter(SdoConverter conv) {
		this.converter = conv;
	}

	/**
	 * A null graph writes nothing. remove() changes the caller's map so the QName entry is not
	 * converted into data; on the server side that entry must be present.
	 */
	public void marshal(Object graph, Result result) throws XmlMappingException,
			IOException {
		@SuppressWarnings("unchecked")
		Map<?,?> map = (Map<?,?>) graph;
		if (map == null)
			return;
		QName alias = (QName) map.remove(QNameMapping.QNAME);
		if (server) {
			String lname = alias.getLocalPart();
			// Example: "PayRequest" becomes "PayResponse", and a name without the suffix such as
			// "Pay" also becomes "PayResponse".
			if (lname.endsWith(requestSuffix)) {// request -> response
				lname = lname.substring(0, lname.length()
						- requestSuffix.length());
			}
			alias = new QName(alias.getNamespaceURI(), lname + responseSuffix);
		}
		String scope = serviceManager.getServiceId(alias);
		if (scope == null)
			throw new IllegalStateException("service id is null for " + alias);
		DataObject sdo = SdoUtils.createDataObject(scope, alias);
		converter.toSdo(map, sdo);
		try {
			XMLStreamWriter writer;
			// Writes straight to the result only when no validation is needed and the result is
			// StAX. Otherwise the XML is buffered, so its bytes can be validated and then
			// transformed into any Result type.
			if (!validationOnMarshalling && StaxUtils.isStaxResult(result)) {
				writer = StaxUtils.getXMLStreamWriter(result);
			} else {
				writer = new DelegatingStreamWriter();
			}
			SdoUtils.save(scope, alias, sdo, writer);
			writer.flush();
			if (validationOnMarshalling) {
				// The cast holds because validationOnMarshalling always selects the buffering
				// writer above.
				DelegatingStreamWriter w = (DelegatingStreamWriter) writer;
				SchemaValidator validator = serviceManager.getValidator(alias);
				// An operation without a validator skips validation.
				if (validator != null) {
					Source src = new StreamSource(new ByteArrayInputStream(w
							.getBytes()));
					if (false == validator.validate(src)) {
						throw new MarshallingFailureException(
								"xsd validation error");
					}
				}
			}
			if (writer instanceof DelegatingStreamWriter) {
				DelegatingStreamWriter w = (DelegatingStreamWriter) writer;
				XMLUtils.transform(w.getSource(), result);
			}
		} catch (Exception e) {
			throw new MarshallingFailureException("sdo marshing error", e);
		}
	}

	/**
	 * Accepts Map and all its subtypes, matching the casts in marshal and the gateway.
	 */
	public boolean supports(Class<?> clazz) {
		if (Map.class.isAssignableFrom(clazz))
			return true;
		return false;
	}

	/**
	 * Only StAX sources are handled; any other Source ends in UnsupportedOperationException.
	 */
	public Object unmarshal(Source source) throws XmlMappingException,
			IOException {
		if (StaxUtils.isStaxSource(source)) {
			XMLStreamReader r = StaxUtils.getXMLStreamReader(source);
			try {
				Source src = null;
				if (validation) {
					// Validation needs the XML twice, so the source is copied into bytes once, and
					// both a fresh reader and a StreamSource are built over the same bytes.
					byte[] bytes = XMLUtils.toBytes(source);
					r = XMLUtils.createXMLReader(new ByteArrayInputStream(
							bytes), null, false);
					src = new StreamSource(new ByteArrayInputStream(bytes));
				}
				// Leaves the reader on the root start tag, whose name selects the validator and
				// scope, and SdoUtils.load starts from that position.
				while (r.next() != XMLEvent.START_ELEMENT) {
					// skip to the first element
				}
				QName name = r.getName();
				if (validation) {
					SchemaValidator validator = serviceManager
							.getValidator(name);
					// No validator means the document passes; a failed check stops unmarshalling.
					if (validator != null && false == validator.validate(src)) {
						throw new UnmarshallingFailureException(
								"xsd validation error");
					}
				}
				String scope = serviceManager.getServiceId(name);
				if (scope == null)
					throw new IllegalStateException("service id is null for "
							+ name);
				DataObject sdo = SdoUtils.load(scope, r);
				Map map = converter.toData(sdo);
				// The one-way marker's value is the QName itself, added only when ServiceManager
				// flags the operation.
				if (server) {
					map.put(QNameMapping.QNAME, name);
					if(serviceManager.isOneway(name)){
						map.put(ServiceManager.ONEWAY, name);
					}
				}
				return map;
			} catch (XMLStreamException e) {
				throw new UnmarshallingFailureException("sdo unmarshing error",
						e);
			} catch (TransformerException e) {
				throw new UnmarshallingFailureException("sdo unmarshing error",
						e);
			}
		}
		throw new UnsupportedOperationException("just support StaxSource.");
	}

}
