/*
 * Implements MessageMapper for a message with no content: every query returns null or false and
 * writeParams writes nothing. Callers must therefore accept null for the message, the type mappers
 * and the parameters.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.util.Map;

import javax.wsdl.Message;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class EmptyMessageMapper implements MessageMapper {

    @Override
    public Message getMessage() {
        return null;
    }

    @Override
    public Object[] valueToParams( Object value ) {
        return null;
    }

    @Override
    public Map<String, Object> paramsToValue( Object[] params ) {
        return null;
    }

    @Override
    public TypeMapper getTypeMapper() {
        return null;
    }

    @Override
    public boolean isWrapped() {
        return false;
    }

    @Override
    public Map<String, TypeMapper> getTypeMappers() {
        return null;
    }

    @Override
    public Object[] readParams( XMLStreamReader reader ) throws XMLStreamException {
        // Consumes nothing from the reader, leaving its position unchanged.
        return null;
    }

    @Override
    public void writeParams( Object[] params, XMLStreamWriter writer ) throws XMLStreamException {
    }
}
