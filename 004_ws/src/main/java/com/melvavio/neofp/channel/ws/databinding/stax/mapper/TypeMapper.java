/*
 * Converts one schema type both ways: valueToType and typeToValue translate between caller values
 * and the mapped form, while read and write move that form through StAX as an element or attribute
 * named by its QName.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public interface TypeMapper {
    public boolean isElement();

    public QName getQName();

    public Class<?> getType();

    public Object valueToType(Object value);

    public Object typeToValue(Object bean);

    public Object read(XMLStreamReader reader) throws XMLStreamException;

    public void write(Object bean, XMLStreamWriter writer)
            throws XMLStreamException;
}
