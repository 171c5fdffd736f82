/*
 * Converts one WSDL message between a caller value, a parameter array and StAX XML. A wrapped
 * message has one complex part handled by a single TypeMapper; any other message uses one
 * TypeMapper per part name.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.util.Map;

import javax.wsdl.Message;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public interface MessageMapper {

    Message getMessage();

    TypeMapper getTypeMapper();

    boolean isWrapped();

    Map<String, TypeMapper> getTypeMappers();

    Object[] valueToParams(Object value);

    Object paramsToValue(Object[] params);

    Object[] readParams(XMLStreamReader reader) throws XMLStreamException;

    void writeParams(Object[] params, XMLStreamWriter writer)
            throws XMLStreamException;
}
