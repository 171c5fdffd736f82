/*
 * Reads and writes one property of a parent object, pairing the property name with the TypeMapper
 * that converts and serializes its value, both in memory and over StAX.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

interface PropertyMapper {


    String getPropertyName();

    TypeMapper getTypeMapper();

    void setValue(Object destination, Object value);

    Object getValue(Object source);

    void readValue(Object destination, XMLStreamReader reader)
            throws XMLStreamException;

    void writeValue(Object source, XMLStreamWriter writer)
            throws XMLStreamException;

}
