/*
 * Maps a Java class to an XML complex-type element and back, and converts between instances and
 * plain property maps. The constructor splits the given property mappers into element mappers and
 * attribute mappers by asking each one's type mapper whether it is an element. read creates a new
 * object, fills attribute properties from the start tag, then fills element properties from the
 * child tags. write emits the attributes first and then the child elements in the map's iteration
 * order. valueToType and typeToValue go through the same property mappers without touching XML.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import com.melvavio.neofp.util.BeanAsMap;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class ComplexTypeMapper implements TypeMapper {

    /**
     * Name of the element this type reads and writes; both read and write match against it.
     */
    private QName qname;

    /**
     * All property mappers as given, keyed by property name; used for map conversion and returned
     * by getProperties, while XML reading and writing use the two split maps below.
     */
    private Map<String, PropertyMapper> mappers;

    private Class<?> clazz;

    private Map<String, PropertyMapper> elementMappers;

    private Map<String, PropertyMapper> attributeMappers;

    protected ComplexTypeMapper( Map<String, PropertyMapper> mappers, Class<?> clazz, QName qname ) {
        this.mappers = mappers;
        // The copy keeps the source's iteration order, which becomes the order child elements are
        // written in; the loop below then moves non-element entries out, so each mapper ends up in
        // exactly one of the two maps.
        this.elementMappers = new LinkedHashMap<String, PropertyMapper>( mappers );
        this.attributeMappers = new LinkedHashMap<String, PropertyMapper>( 3 );
        this.clazz = clazz;
        this.qname = qname;

        Iterator<Map.Entry<String, PropertyMapper>> it = this.elementMappers.entrySet().iterator();
        while ( it.hasNext() ) {
            Map.Entry<String, PropertyMapper> e = it.next();
            // A property whose type mapper is not an element, such as an enum mapper built with
            // element false, is handled as an attribute of this element.
            if ( !e.getValue().getTypeMapper().isElement() ) {
                this.attributeMappers.put( e.getKey(), e.getValue() );
                it.remove();
            }
        }
    }

    @Override
    public Class<?> getType() {
        return clazz;
    }

    @Override
    public boolean isElement() {
        // A complex type is always written as its own element, so a parent ComplexTypeMapper files
        // properties of this type under its element mappers.
        return true;
    }

    @Override
    public QName getQName() {
        return qname;
    }

    public Map<String, PropertyMapper> getProperties() {
        return mappers;
    }

    /**
     * Checked reflection and introspection failures become RuntimeExceptions naming the class;
     * newInstance needs an accessible no-argument constructor.
     */
    private Object newObject() {
        Object bean = null;
        try {
            if ( Map.class.isAssignableFrom( clazz ) ) {
                // A Map interface type cannot be instantiated, so a HashMap is created instead; a
                // concrete Map class is created directly.
                if ( clazz.isInterface() ) {
                    bean = new HashMap();
                } else {
                    bean = clazz.newInstance();
                }
            } else {
                bean = clazz.newInstance();
                // Non-map beans are handed back wrapped in BeanAsMap rather than as the raw
                // instance, so property mappers receive the wrapper.
                bean = new BeanAsMap( bean );
            }
        } catch ( InstantiationException ex ) {
            throw new RuntimeException( "Unable to instantiate bean of type " + clazz.getName(), ex );
        } catch ( IllegalAccessException ex ) {
            throw new RuntimeException( "Unable to instantiate bean of type " + clazz.getName(), ex );
        } catch ( IntrospectionException ex ) {
            throw new RuntimeException( "Unable to instantiate bean of type " + clazz.getName(), ex );
        }
        return bean;
    }

    @Override
    public Object valueToType( Object value ) {
        if ( value == null ) {
            return null;
        }
        if ( !( value instanceof Map ) ) {
            throw new IllegalArgumentException( "You must provide a Map to create a complexType." );
        }
        Map<String, Object> values = (Map<String, Object>) value;
        Object bean = newObject();
        // Only keys that have a property mapper are read from the input; extra keys are ignored
        // and null entries are skipped, which leaves the new object's own value for that property.
        for ( Map.Entry<String, PropertyMapper> entry : mappers.entrySet() ) {
            PropertyMapper propertyMapper = entry.getValue();
            Object val = values.get( entry.getKey() );
            if ( val != null ) {
                propertyMapper.setValue( bean, val );
            }
        }
        return bean;
    }

    @Override
    public Object typeToValue( Object bean ) {
        if ( bean == null ) {
            return null;
        }
        if ( !clazz.isInstance( bean ) ) {
            throw new IllegalArgumentException( "You must provide an object of type specified by property clazz." );
        }
        // Properties whose mapper yields null are left out, so the result holds only present
        // values and, being a HashMap, does not keep property order.
        Map<String, Object> values = new HashMap<String, Object>( mappers.size() );

        for ( Map.Entry<String, PropertyMapper> entry : mappers.entrySet() ) {
            PropertyMapper propertyMapper = entry.getValue();
            Object value = propertyMapper.getValue( bean );
            if ( value != null ) {
                values.put( entry.getKey(), value );
            }
        }
        return values;
    }

    @Override
    public Object read( XMLStreamReader reader ) throws XMLStreamException {
        // Returns null when the helper cannot position the reader on a start tag named qname,
        // which lets callers such as a list mapper stop reading.
        if ( !StaxHelper.toStartTag( reader, qname ) ) {
            return null;
        }

        Object bean = newObject();
        // Attributes must be taken while the reader still sits on the start tag, before the loop
        // below moves it into the children; they are matched by local name only, so an attribute's
        // namespace is not compared.
        int attrCount = reader.getAttributeCount();
        String attrName;
        for ( int i = 0; i < attrCount; i++ ) {
            attrName = reader.getAttributeLocalName( i );
            PropertyMapper propertyMapper = attributeMappers.get( attrName );
            if ( propertyMapper != null ) {
                propertyMapper.readValue( bean, reader );
            }
        }
        String local;
        // Child elements are likewise looked up by local name only; a child whose name has no
        // mapper is not passed to any property mapper.
        while ( StaxHelper.toStartTagWithIn( reader, qname ) ) {
            local = reader.getLocalName();
            PropertyMapper propertyMapper = elementMappers.get( local );
            if ( propertyMapper != null ) {
                propertyMapper.readValue( bean, reader );
            }
        }

        StaxHelper.toEndTag( reader, qname );
        return bean;
    }

    @Override
    public void write( Object bean, XMLStreamWriter writer ) throws XMLStreamException {
        if ( bean == null ) {
            return;
        }
        if ( !clazz.isInstance( bean ) ) {
            throw new IllegalArgumentException( "You must provide an object of type specified by property clazz." );
        }

        // Attributes are written before any child element because XMLStreamWriter accepts
        // attributes only while the start tag is still open.
        writer.writeStartElement( qname.getNamespaceURI(), qname.getLocalPart() );
        for ( Map.Entry<String, PropertyMapper> entry : attributeMappers.entrySet() ) {
            PropertyMapper propertyMapper = entry.getValue();
            propertyMapper.writeValue( bean, writer );
        }
        for ( Map.Entry<String, PropertyMapper> entry : elementMappers.entrySet() ) {
            PropertyMapper propertyMapper = entry.getValue();
            propertyMapper.writeValue( bean, writer );
        }
        writer.writeEndElement();
    }
}
