/*
 * Converts between enum constants and their constant names, either as element text or as an
 * attribute value depending on the element flag. The constructor looks up the enum's static
 * valueOf(String) and name() reflectively. valueToType and read turn text into a constant through
 * valueOf, while typeToValue and write turn a constant back into its name.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class EnumTypeMapper implements TypeMapper {

    private QName qname;

    /**
     * True reads and writes the value as the text of its own element named qname; false uses an
     * attribute named qname on the current element.
     */
    private boolean element;

    private Class<?> clazz;

    private Method value;

    private Method fromValue;

    public EnumTypeMapper( Class<?> clazz, QName qname, boolean element ) {
        if ( !clazz.isEnum() ) {
            throw new IllegalArgumentException( "You must provide an enum class." );
        }
        this.clazz = clazz;
        this.qname = qname;
        this.element = element;

        try {
            // valueOf is static, so it is later invoked with a null receiver.
            this.fromValue = clazz.getMethod( "valueOf", new Class<?>[]{ String.class } );
            this.value = clazz.getMethod( "name", new Class<?>[]{} );
        } catch ( NoSuchMethodException ex ) {
            throw new RuntimeException( ex );
        } catch ( SecurityException ex ) {
            throw new RuntimeException( ex );
        }
    }

    @Override
    public Class<?> getType() {
        return clazz;
    }

    @Override
    public boolean isElement() {
        return element;
    }

    @Override
    public QName getQName() {
        return qname;
    }

    @Override
    public Object valueToType( Object value ) {
        if ( value == null ) {
            return null;
        }
        // Values already of the enum type pass through unchanged; anything else is cast to String
        // and resolved by exact constant name.
        if ( !clazz.isInstance( value ) ) {
            try {
                value = fromValue.invoke( null, (String) value );
            } catch ( IllegalAccessException ex ) {
                throw new RuntimeException( "illegal access ValueOf(" + clazz.getName() + ")", ex );
            } catch ( InvocationTargetException ex ) {
                // valueOf throws IllegalArgumentException for a name that matches no constant; it
                // arrives wrapped in InvocationTargetException, and its target is kept as the
                // cause.
                throw new RuntimeException( "unknown type", ex.getTargetException() );
            }
        }
        return value;
    }

    @Override
    public Object typeToValue( Object bean ) {
        if ( bean == null ) {
            return null;
        }
        Object ret = null;
        try {
            ret = value.invoke( bean );
        } catch ( Exception ex ) {
            // any failure yields null
        }
        return ret;
    }

    @Override
    public Object read( XMLStreamReader reader ) throws XMLStreamException {
        String value = null;
        if ( element ) {
            if ( !StaxHelper.toStartTag( reader, qname ) ) {
                return null;
            }
            value = reader.getElementText();
            StaxHelper.toEndTag( reader, qname );
        } else {
            // Attribute mode reads from the reader's current start tag, so the reader must still
            // be positioned on the parent's start tag.
            value = reader.getAttributeValue( qname.getNamespaceURI(), qname.getLocalPart() );
        }
        if ( value != null ) {
            // Surrounding whitespace is dropped and blank text yields null, e.g. " RED " becomes
            // "RED" before lookup.
            value = value.trim();
            if ( value.length() > 0 ) {
                return valueToType( value );
            }
        }
        return null;
    }

    @Override
    public void write( Object bean, XMLStreamWriter writer ) throws XMLStreamException {
        if ( bean == null ) {
            return;
        }
        String str = (String) typeToValue( bean );
        if ( element ) {
            writer.writeStartElement( qname.getNamespaceURI(), qname.getLocalPart() );
            writer.writeCharacters( str );
            writer.writeEndElement();
        } else {
            // In attribute mode this must run while the parent's start tag is still open, which
            // ComplexTypeMapper.write ensures by writing attributes first.
            writer.writeAttribute( qname.getNamespaceURI(), qname.getLocalPart(), str );
        }
    }
}
