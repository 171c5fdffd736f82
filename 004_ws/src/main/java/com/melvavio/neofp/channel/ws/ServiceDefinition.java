/*
 * Supplies a parsed WSDL definition together with the XSD schemas it uses.
 */
package com.melvavio.neofp.channel.ws;

import javax.wsdl.Definition;

import org.springframework.xml.xsd.XsdSchemaCollection;

public interface ServiceDefinition {
	String getBeanName();

	Definition getDefinition();

	XsdSchemaCollection getSchemaCollection();
}
