/*
 * Defines how schema names map to property names, and how schema types and Java classes map to
 * each other in both directions.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import org.apache.ws.commons.schema.XmlSchemaAnnotated;
import org.apache.ws.commons.schema.XmlSchemaType;

public interface Mapping {

    String getAlias(ContextPath path, String name,
            XmlSchemaAnnotated container);

    Class<?> getTypeForSchema(XmlSchemaType type);

    XmlSchemaType getSchemaForType(Class<?> type);
}
