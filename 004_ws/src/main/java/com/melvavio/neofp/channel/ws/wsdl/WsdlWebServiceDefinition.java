package com.melvavio.neofp.channel.ws.wsdl;

import com.melvavio.neofp.channel.ws.ServiceDefinition;
import com.melvavio.neofp.channel.ws.soap.addressing.client.WSAddressingHead;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;
import org.springframework.xml.xsd.XsdSchemaCollection;

/**
 * A service read from a WSDL resource, with the schema collection its messages use. A location,
 * when set, replaces the WSDL's soap address; with addressing on, clients send the WS-Addressing
 * head with each request.
 */
public class WsdlWebServiceDefinition implements ServiceDefinition, BeanNameAware, InitializingBean {
	/**
	 * Set by Spring through BeanNameAware.
	 */
	private String beanName;

	private Resource wsdl;

	private Definition definition;

	private XsdSchemaCollection schemaCollection;

	/**
	 * When null, the WSDL's soap:address is used, with the operation name appended.
	 */
	private String location;

	private boolean useAddressing;

	private WSAddressingHead wsAddressingHead;

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setWsdl(Resource wsdl) {
		this.wsdl = wsdl;
	}

	/**
	 * This stays null until afterPropertiesSet has read the WSDL.
	 */
	public Definition getDefinition() {
		return definition;
	}

	public void setSchemaCollection(XsdSchemaCollection schemaCollection) {
		this.schemaCollection = schemaCollection;
	}

	public XsdSchemaCollection getSchemaCollection() {
		return schemaCollection;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setUseAddressing(boolean useAddressing) {
		this.useAddressing = useAddressing;
	}

	public boolean isUseAddressing() {
		return useAddressing;
	}

	public void setWsAddressingHead(WSAddressingHead wsAddressingHead) {
		this.wsAddressingHead = wsAddressingHead;
	}

	public WSAddressingHead getWsAddressingHead() {
		return wsAddressingHead;
	}

	/**
	 * Reads the WSDL from the resource's URL, so that its imports resolve against it.
	 */
	public void afterPropertiesSet() throws Exception {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		// Turning verbose off stops the WSDL4J reader from printing progress messages to standard
		// output.
		reader.setFeature("javax.wsdl.verbose", false);
		// The resource must resolve to a URL. One without a URL makes getURL throw, and no
		// definition is read.
		definition = reader.readWSDL(wsdl.getURL().toString());
	}
}
