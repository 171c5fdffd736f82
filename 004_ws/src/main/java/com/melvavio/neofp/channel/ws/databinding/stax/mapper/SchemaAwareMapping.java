/*
 * Base for Mapping implementations that look schema types up in a schema collection, which
 * same-package code supplies through the package-private setter.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import org.apache.ws.commons.schema.XmlSchemaCollection;

public abstract class SchemaAwareMapping implements Mapping {
    protected XmlSchemaCollection schemaCollection;

    void setXmlSchemaCollection(XmlSchemaCollection schemaCollection) {
        this.schemaCollection = schemaCollection;
    }
}
