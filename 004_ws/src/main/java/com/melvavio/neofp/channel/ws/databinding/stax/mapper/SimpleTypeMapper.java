/*
 * Handles one simple value held in either an element or an attribute named by a QName. In memory,
 * values are converted to the configured class, while the XML side is always a String, with the
 * shared Conversion doing both directions.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import com.melvavio.neofp.util.Conversion;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class SimpleTypeMapper implements TypeMapper {
    private QName qname;
    private boolean element;
    private Class<?> clazz;

    public SimpleTypeMapper(Class<?> clazz, QName qname, boolean element) {
        this.clazz = clazz;
        this.qname = qname;
        this.element = element;
    }

    public Class<?> getType() {
        return clazz;
    }

    public boolean isElement() {
        return element;
    }

    public QName getQName() {
        return qname;
    }

    public Object valueToType(Object value) {
        if (value == null) {
            return null;
        }
        if (!clazz.isInstance(value)) {
            return Conversion.DEFAULT.convert(value, clazz);
        }
        return value;
    }

    public Object typeToValue(Object bean) {
        if (bean == null) {
            return null;
        }
        if (!String.class.isInstance(bean)) {
            return Conversion.DEFAULT.convert(bean, String.class);
        }
        return bean;
    }

    public Object read(XMLStreamReader reader) throws XMLStreamException {
        String value = null;
        if (element) {
            // If the next start tag is not qname, the reader stops on that other tag and null is
            // returned. After getElementText the reader sits on the end tag, and toEndTag checks
            // that this tag is qname's.
            if (!StaxHelper.toStartTag(reader, qname)) {
                return null;
            }
            value = reader.getElementText();
            StaxHelper.toEndTag(reader, qname);
        } else {
            value = reader.getAttributeValue(qname.getNamespaceURI(),
                    qname.getLocalPart());
        }
        // Blank or whitespace-only text counts as absent: "  42 " is passed on as "42", while "
        // " gives null.
        if ((value != null) && ((value = value.trim()).length() > 0)) {
            return valueToType(value);
        }
        return null;
    }

    public void write(Object bean, XMLStreamWriter writer)
            throws XMLStreamException {
        if (bean == null) {
            return;
        }
        String str = (String) typeToValue(bean);
        if (element) {
            writer.writeStartElement(qname.getNamespaceURI(),
                    qname.getLocalPart());
            writer.writeCharacters(str);
            writer.writeEndElement();
        } else {
            // Attributes must be written while the writer is still in an element's start tag,
            // before any content.
            writer.writeAttribute(qname.getNamespaceURI(), qname.getLocalPart(),
                    str);
        }

    }

}
