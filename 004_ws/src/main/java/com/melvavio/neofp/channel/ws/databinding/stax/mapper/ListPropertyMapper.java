/*
 * Maps a repeated property to a List stored under the property name in a Map-shaped object, and
 * hands each item to one TypeMapper. setValue and getValue convert the items with valueToType and
 * typeToValue. readValue reads consecutive sibling elements, and writeValue writes one element per
 * item. Every method except the two getters requires the destination or source to be a Map.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

class ListPropertyMapper implements PropertyMapper {

    /**
     * Applied to each list item individually, not to the list as a whole; getTypeMapper exposes
     * it, so a parent ComplexTypeMapper classifies this property by whether the item type is an
     * element.
     */
    private TypeMapper xmlBeanMapper;

    private String propertyName;

    public ListPropertyMapper( TypeMapper xmlBeanMapper, String propertyName ) {
        this.xmlBeanMapper = xmlBeanMapper;
        this.propertyName = propertyName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public TypeMapper getTypeMapper() {
        return xmlBeanMapper;
    }

    @Override
    public void setValue( Object destination, Object value ) {
        if ( value == null ) {
            return;
        }
        if ( !( destination instanceof Map ) ) {
            throw new IllegalArgumentException( "require Map only" );
        }
        Map<String, Object> map = (Map<String, Object>) destination;
        // Items are appended to any list already present, so repeated calls accumulate rather than
        // replace.
        List<Object> target = (List<Object>) map.get( propertyName );
        if ( target == null ) {
            target = new ArrayList<Object>();
            map.put( propertyName, target );
        }
        List<Object> values;
        // Accepts an array or a List; any other non-null type fails the cast to List.
        if ( value instanceof Object[] ) {
            values = Arrays.asList( (Object[]) value );
        } else {
            values = (List<Object>) value;
        }
        for ( Object val : values ) {
            target.add( xmlBeanMapper.valueToType( val ) );
        }
    }

    @Override
    public Object getValue( Object source ) {
        if ( !( source instanceof Map ) ) {
            throw new IllegalArgumentException( "require Map only" );
        }
        Map<String, Object> map = (Map<String, Object>) source;
        List<Object> values = (List<Object>) map.get( propertyName );
        if ( values == null ) {
            return null;
        }
        // Returns a new list of converted items, so the stored list is not handed out; an absent
        // property gives null.
        List<Object> newValues = new ArrayList<Object>( values.size() );
        for ( Object value : values ) {
            newValues.add( xmlBeanMapper.typeToValue( value ) );
        }
        return newValues;
    }

    @Override
    public void readValue( Object destination, XMLStreamReader reader ) throws XMLStreamException {
        if ( !( destination instanceof Map ) ) {
            throw new IllegalArgumentException( "require Map only" );
        }
        Map<String, Object> map = (Map<String, Object>) destination;
        List<Object> target = (List<Object>) map.get( propertyName );
        if ( target == null ) {
            target = new ArrayList<Object>();
            map.put( propertyName, target );
        }
        Object val = null;
        // Reads sibling elements until the type mapper returns null, which happens when the next
        // element is not its qname, or until the parent's end tag follows the last one.
        while ( ( val = xmlBeanMapper.read( reader ) ) != null ) {
            target.add( val );
            // After each item the reader moves to the next tag; an END_ELEMENT there is the
            // parent's end, so reading stops without asking the type mapper again.
            if ( reader.nextTag() == XMLStreamConstants.END_ELEMENT ) {
                break;
            }
        }
    }

    @Override
    public void writeValue( Object source, XMLStreamWriter writer ) throws XMLStreamException {
        if ( !( source instanceof Map ) ) {
            throw new IllegalArgumentException( "require Map only" );
        }
        Map<String, Object> map = (Map<String, Object>) source;
        List<Object> values = (List<Object>) map.get( propertyName );
        // A missing list writes nothing, and an empty list likewise writes no elements.
        if ( values == null ) {
            return;
        }
        for ( Object value : values ) {
            xmlBeanMapper.write( value, writer );
        }
    }
}
