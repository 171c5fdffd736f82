package com.melvavio.neofp.channel.ws.support;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.springframework.xml.xsd.commons.CommonsXsdSchema;

/**
 * A CommonsXsdSchemaCollection that also gives the XmlSchemaCollection its schemas were read into.
 */
public class CommonsXsdSchemaCollection extends org.springframework.xml.xsd.commons.CommonsXsdSchemaCollection {

	/**
	 * The collection is the parent of every schema read, so the first schema's parent is taken.
	 */
	public XmlSchemaCollection getSchemasCollection() {
		// Only the first schema is consulted, so at least one must have been read, and it must be
		// a CommonsXsdSchema.
		return ((CommonsXsdSchema) getXsdSchemas()[0]).getSchema().getParent();
	}
}
