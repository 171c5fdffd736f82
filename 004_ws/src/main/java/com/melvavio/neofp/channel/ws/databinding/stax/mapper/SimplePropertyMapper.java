/*
 * Binds one property of a parent Map to a TypeMapper, for in-memory conversion and for StAX
 * reading and writing. With a property name, the value lives under that key. With a null name the
 * child is merged: its entries are stored directly in the parent map on the way in, and the whole
 * parent map is handed to the TypeMapper on the way out. Every method rejects a parent that is not
 * a Map.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

class SimplePropertyMapper implements PropertyMapper {

    private TypeMapper xmlBeanMapper;
    private String propertyName;

    public SimplePropertyMapper(TypeMapper xmlBeanMapper, String propertyName) {
        this.xmlBeanMapper = xmlBeanMapper;
        this.propertyName = propertyName;

    }

    public String getPropertyName() {
        return propertyName;
    }

    public TypeMapper getTypeMapper() {
        return xmlBeanMapper;
    }

    /**
     * A null value changes nothing. In merge mode the converted value must be a Map, and its
     * entries overwrite same-named keys; for example, {a=1,b=2} merged into {a=0,c=3} gives
     * {a=1,b=2,c=3}.
     */
    public void setValue(Object destination, Object value) {
        if (!(destination instanceof Map)) {
            throw new IllegalArgumentException("require Map only");
        }
        if (value == null) {
            return;
        }
        @SuppressWarnings({ "unchecked" })
        Map<String, Object> map = (Map<String, Object>) destination;
        Object ret = xmlBeanMapper.valueToType(value);
        if (propertyName != null) {
            map.put(propertyName, ret);
        } else {
            if (!(ret instanceof Map)) {
                throw new IllegalArgumentException(
                        "require map for propertyName is null");
            }
            map.putAll((Map<? extends String, ?>) ret);
        }

    }

    public Object getValue(Object source) {
        if (!(source instanceof Map)) {
            throw new IllegalArgumentException("require Map only");
        }
        @SuppressWarnings({ "unchecked" })
        Map<String, Object> map = (Map<String, Object>) source;
        // In merge mode the whole parent map is converted, since the child's fields sit alongside
        // the parent's own.
        Object value = propertyName == null ? map : map.get(propertyName);
        if (value == null) {
            return null;
        } else {
            return xmlBeanMapper.typeToValue(value);
        }

    }

    public void readValue(Object destination, XMLStreamReader reader)
            throws XMLStreamException {
        if (!(destination instanceof Map)) {
            throw new IllegalArgumentException("require Map only");
        }
        @SuppressWarnings({ "unchecked" })
        Map<String, Object> map = (Map<String, Object>) destination;
        // A null result leaves the map untouched, so absent XML never adds a null key.
        Object ret = xmlBeanMapper.read(reader);
        if (ret == null) {
            return;
        }
        if (propertyName != null) {
            map.put(propertyName, ret);
        } else {
            if (!(ret instanceof Map)) {
                throw new IllegalArgumentException(
                        "require map for propertyName is null");
            }
            map.putAll((Map<? extends String, ?>) ret);
        }

    }

    public void writeValue(Object source, XMLStreamWriter writer)
            throws XMLStreamException {
        if (!(source instanceof Map)) {
            throw new IllegalArgumentException("require Map only");
        }
        @SuppressWarnings({ "unchecked" })
        Map<String, Object> map = (Map<String, Object>) source;
        Object value = propertyName == null ? map : map.get(propertyName);
        // a merged child none of whose fields is in the map is left out, not written empty
        if (value == null || propertyName == null && ((Map<?, ?>) xmlBeanMapper.typeToValue(map)).isEmpty()) {
            return;
        }
        xmlBeanMapper.write(value, writer);
    }
}
