/*
 * Builds lookup tables from every ServiceDefinition bean at startup. They are keyed by the element
 * QName of each WSDL message part, so a request or response element resolves to its service bean
 * name, endpoint location, schema validator, operation, optional message mapper and WS-Addressing
 * settings. afterPropertiesSet works out each definition's location and validator, then recurses
 * through WSDL imports and port types into the per-message addMessage, which fills the maps.
 * useSdo and the mapping must be set before afterPropertiesSet runs, because they decide whether
 * mappers are built. Once the tables are filled, every ServiceManagerAware bean receives this
 * instance.
 */
package com.melvavio.neofp.channel.ws;

import com.melvavio.neofp.channel.ws.databinding.sdo.SdoUtils;
import com.melvavio.neofp.channel.ws.databinding.stax.mapper.MapperFactory;
import com.melvavio.neofp.channel.ws.databinding.stax.mapper.Mapping;
import com.melvavio.neofp.channel.ws.databinding.stax.mapper.MessageMapper;
import com.melvavio.neofp.channel.ws.databinding.stax.mapper.SimpleMapping;
import com.melvavio.neofp.channel.ws.soap.addressing.client.WSAddressingHead;
import com.melvavio.neofp.channel.ws.support.CommonsXsdSchemaCollection;
import com.melvavio.neofp.channel.ws.wsdl.WsdlWebServiceDefinition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class DefaultServiceManager implements ApplicationContextAware, InitializingBean, ServiceManager {
	private static Logger logger = LoggerFactory.getLogger(DefaultServiceManager.class);

	private ApplicationContext ctx;

	//service QName => service id
	private Map<QName, String> qname2Id = new HashMap<QName, String>();
	
	// service QName => service url
	private Map<QName, String> qname2Loc = new HashMap<QName, String>();
	
	// service QName => Validator
	private Map<QName, SchemaValidator> qname2Validator = new HashMap<QName, SchemaValidator>();

	// service QName => operation
	private Map<QName, Operation> qname2Operation = new HashMap<QName, Operation>();

	// service QName => mapper
	private Map<QName, MessageMapper> qname2Mapper = new HashMap<QName, MessageMapper>();
	
	// service QName => use WS-Addressing flag
	private Map<QName, Boolean> qname2UseAddressing = new HashMap<QName, Boolean>();
	
	// service QName => WS-Addressing Header
	private Map<QName, WSAddressingHead> qname2AdressingHead = new HashMap<QName, WSAddressingHead>();
	
	/**
	 * When true, SDO types are defined for each definition and no MessageMapper is built, so
	 * getMessageMapper returns null for every element.
	 */
	private boolean useSdo;

	/**
	 * The default mapping handed to each MapperFactory, unless setXmlMapping replaces it before
	 * afterPropertiesSet.
	 */
	private Mapping mapping = new SimpleMapping();
	
	
	public void setUseSdo(boolean useSdo) {
		this.useSdo = useSdo;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.ctx = applicationContext;

	}

	public void setXmlMapping(Mapping mapping) {
		this.mapping = mapping;

	}

	/**
	 * Imported definitions are registered first with the same location, validator and addressing
	 * settings, so this definition's entries overwrite any clashing imported element. Each
	 * operation's messages are registered under loc plus the operation name plus SUFFIX. For
	 * example, loc "orders/" and operation "create" give "orders/create.json", with no separator
	 * added.
	 */
	private void addMessage(String serviceBeanName, Definition wsdl, String loc, SchemaValidator validator, XmlSchemaCollection schemaCollection, boolean isUseAddressing, WSAddressingHead addressingHead) throws Exception {
		// imports
		Map<?, ?> imports = wsdl.getImports();
		Iterator<?> it = imports.values().iterator();
		while (it.hasNext()) {
			List<?> imps = (List<?>) it.next();
			for (int i = 0; i < imps.size(); i++) {
				Import imp = (Import) imps.get(i);
				addMessage(serviceBeanName, imp.getDefinition(), loc, validator, schemaCollection, isUseAddressing, addressingHead);
			}
		}

		// One factory is built per definition from that definition's own namespace declarations;
		// under SDO it is null.
		MapperFactory mapperFactory = !useSdo ? new MapperFactory(mapping,
				schemaCollection, wsdl.getNamespaces()) : null;

		Map<?, ?> portTypes = wsdl.getPortTypes();
		it = portTypes.values().iterator();
		while (it.hasNext()) {
			PortType portType = (PortType) it.next();
			Iterator<?> operationIt = portType.getOperations().iterator();
			while (operationIt.hasNext()) {
				Operation op = (Operation) operationIt.next();

				String opLoc = loc + op.getName() + SUFFIX;

				addMessage(serviceBeanName, op.getInput().getMessage(), opLoc, validator,
						op, mapperFactory, isUseAddressing, addressingHead);
				// An operation with no output registers only its input element, which is what
				// makes isOneway return true for that element.
				if (op.getOutput() != null) {
					addMessage(serviceBeanName, op.getOutput().getMessage(), opLoc,
							validator, op, mapperFactory, isUseAddressing, addressingHead);
				}
			}
		}
	}

	/**
	 * The message must be document/literal wrapped: exactly one part, declared by element.
	 * Otherwise IllegalArgumentException is thrown before any map changes. The part's element
	 * QName becomes the key in every map.
	 */
	private void addMessage(String serviceBeanName, Message message, String loc, SchemaValidator validator,
			Operation op, MapperFactory mapperFactory, boolean useAddressing, WSAddressingHead addressingHead) throws Exception {
		MessageMapper mapper = mapperFactory != null ? mapperFactory
				.createMessageMapper(message) : null;
		Collection<?> parts = message.getParts().values();
		if (parts.size() != 1) {
			throw new IllegalArgumentException(
					"document_literal_wrap require only one part in message");
		}
		Part part = (Part) parts.iterator().next();
		QName elementName = part.getElementName();
		if (elementName == null) {
			throw new IllegalArgumentException(
					"document_literal_wrap require message part use element only");
		}

		qname2Operation.put(elementName, op);
		// Registering the same element again replaces its id, location, validator, operation and
		// addressing flag. An earlier mapper or addressing head stays when the new one is null,
		// and the previous id is used only for the warning.
		String oldId = qname2Id.put(elementName, serviceBeanName);
		qname2Loc.put(elementName, loc);
		qname2Validator.put(elementName, validator);
		qname2UseAddressing.put(elementName, new Boolean(useAddressing));
		if(addressingHead != null){
			qname2AdressingHead.put(elementName, addressingHead);
		}

		if (mapper != null) {
			qname2Mapper.put(elementName, mapper);
		}

		if (oldId != null) {
			logger.warn(
					"duplicated element defined: {} in service {} and {}",
					new Object[] { elementName, serviceBeanName, oldId });
		}

	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Definitions are processed in the order the context returns them, and that order decides
		// which service keeps a duplicated element.
		Map<String, ServiceDefinition> definitions = ctx.getBeansOfType(ServiceDefinition.class);
		Iterator<Map.Entry<String, ServiceDefinition>> it = definitions.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, ServiceDefinition> entry = it.next();
			String serviceBeanName = entry.getKey();
			ServiceDefinition def = entry.getValue();
			Definition wsdl = def.getDefinition();
			
			String loc = null;
			boolean useAddressing = false;
			WSAddressingHead addressingHead = null;
			// Only a WsdlWebServiceDefinition supplies an explicit location and addressing
			// settings. Any other definition uses the WSDL's own address with addressing off.
			if (def instanceof WsdlWebServiceDefinition) {
				WsdlWebServiceDefinition wsdlDef = (WsdlWebServiceDefinition) def;
				if (wsdlDef.getLocation() != null) {
					loc = wsdlDef.getLocation();
				}
				useAddressing = wsdlDef.isUseAddressing();
				addressingHead = wsdlDef.getWsAddressingHead();
			}

			if (loc == null) {
				loc = getLocation(wsdl);
			}


			// One validator is shared by all elements of this definition.
			SchemaValidator validator = new SchemaValidator(def.getSchemaCollection().createValidator());
			// The cast assumes every definition's schema collection is a
			// CommonsXsdSchemaCollection; any other kind throws ClassCastException.
			XmlSchemaCollection schemaCollection = ((CommonsXsdSchemaCollection) def.getSchemaCollection()).getSchemasCollection();

			if (useSdo) {
				SdoUtils.defineSdoTypes(serviceBeanName, def.getSchemaCollection().getXsdSchemas());
			}

			addMessage(serviceBeanName, wsdl, loc, validator, schemaCollection, useAddressing, addressingHead);

		}

		// call all userland aware
		Map<String, ServiceManagerAware> awares = ctx.getBeansOfType(ServiceManagerAware.class);
		// These beans are called only after every definition is registered, so they see complete
		// tables.
		Iterator<ServiceManagerAware> awareIt = awares.values().iterator();
		while(awareIt.hasNext()) {
			ServiceManagerAware aware = awareIt.next();
			aware.setServiceManager(this);
		}
	}

	/**
	 * Reads the endpoint from the first service in the WSDL. That service must have exactly one
	 * port whose first extensibility element is a SOAP 1.1 or 1.2 address, else
	 * IllegalStateException is thrown.
	 */
	private String getLocation(Definition wsdl) {
		String loc = null;
		Service service = (Service) wsdl.getServices().values().iterator().next();
		Map<?, ?> ports = service.getPorts();
		if (ports.size() == 1) {
			Port port = (Port) ports.values().iterator().next();
			ExtensibilityElement address = (ExtensibilityElement) port.getExtensibilityElements().get(0);
			if (address instanceof SOAPAddress) {
				SOAPAddress soapAddress = (SOAPAddress) address;
				loc = soapAddress.getLocationURI();
			}
			else if (address instanceof SOAP12Address) {
				SOAP12Address soapAddress = (SOAP12Address) address;
				loc = soapAddress.getLocationURI();
			}
			else {
				throw new IllegalStateException("unsupported address: " + address.getElementType());
			}
		}
		else {
			throw new IllegalStateException("only one port required in wsdl's service");
		}
		
		return loc;
	}
	
	@Override
	public String getServiceId(QName qname) {
		return qname2Id.get(qname);
	}

	@Override
	public String getLocation(QName qname) {
		return qname2Loc.get(qname);
	}

	/**
	 * An unregistered element throws IllegalStateException here, while most other getters return
	 * null.
	 */
	@Override
	public boolean isOneway(QName qname) {
		Operation op = qname2Operation.get(qname);
		if (op == null) {
			throw new IllegalStateException("no operation defined for: " + qname);
		}

		if (op.getOutput() == null) {
			return true;
		}
		
		return false;
	}

	public boolean isUseAddressing(QName qname) {
		return qname2UseAddressing.get(qname);
	}

	public WSAddressingHead getWsAddressingHead(QName qname) {
		return qname2AdressingHead.get(qname);
	}
	
	@Override
	public SchemaValidator getValidator(QName qname) {
		return qname2Validator.get(qname);
	}

	@Override
	public MessageMapper getMessageMapper(QName qname) {
		return qname2Mapper.get(qname);
	}
	
	
	
	/**
	 * Appended to each operation name to form that operation's location.
	 */
	private static final String SUFFIX = ".json";

}
