package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAll;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaAttributeOrGroupRef;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * Builds the mappers of WSDL messages from the schema types of their parts. Java classes and
 * property names come from the Mapping; property names are looked up by the path of element names
 * from the part's element down.
 */
public class MapperFactory {
    private Mapping mapping;
    private XmlSchemaCollection schemaCollection;
    private Map<String, String> namespaces;

    public MapperFactory(Mapping mapping, XmlSchemaCollection schemaCollection,
            Map<String, String> namespaces) {
        this.mapping = mapping;
        this.schemaCollection = schemaCollection;
        this.namespaces = namespaces;
        // The Mapping gets the schema collection before any mapper is built from it.
        if (mapping instanceof SchemaAwareMapping) {
            ((SchemaAwareMapping) mapping).setXmlSchemaCollection(schemaCollection);
        }
    }

    /**
     * A message with no part gets an EmptyMessageMapper; one whose only part is an element of
     * complex type is wrapped; any other is unwrapped, with a mapper per part.
     */
    public MessageMapper createMessageMapper(Message message) {
        // Parts come in message order. The LinkedHashMap keeps that order for the unwrapped
        // mapper.
        List<?> parts = message.getOrderedParts(null);
        if (parts.isEmpty()) {
            return new EmptyMessageMapper();
        }
        Map<String, TypeMapper> mappers = new LinkedHashMap<String, TypeMapper>();
        for (Object p : parts) {
            Part part = (Part) p;
            mappers.put(part.getName(), createPartMapper(part));
        }
        TypeMapper first = mappers.values().iterator().next();
        // All three conditions are needed for wrapping. A single part whose element has a simple
        // type stays unwrapped under the part name.
        if (parts.size() == 1 && ((Part) parts.get(0)).getElementName() != null
                && first instanceof ComplexTypeMapper) {
            return new MessageMapperImpl(first, message, namespaces);
        }
        return new MessageMapperImpl(mappers, message, namespaces);
    }

    /**
     * A part naming a type is written as an unqualified element named after the part.
     */
    private TypeMapper createPartMapper(Part part) {
        if (part.getElementName() != null) {
            // A part naming an element or type missing from the collection fails here, when the
            // mapper is built, not at the first message.
            XmlSchemaElement element = schemaCollection.getElementByQName(part.getElementName());
            if (element == null) {
                throw new IllegalArgumentException("no element found: " + part.getElementName());
            }
            // Each part starts from an empty ContextPath.
            return createTypeMapper(element.getSchemaType(), element.getWireName(), new ContextPath());
        }
        XmlSchemaType type = schemaCollection.getTypeByQName(part.getTypeName());
        if (type == null) {
            throw new IllegalArgumentException("no type found: " + part.getTypeName());
        }
        // The QName has only a local name, so the part element has no namespace.
        return createTypeMapper(type, new QName(part.getName()), new ContextPath());
    }

    private TypeMapper createTypeMapper(XmlSchemaType type, QName qname, ContextPath path) {
        Class<?> clazz = mapping.getTypeForSchema(type);
        if (!(type instanceof XmlSchemaComplexType)) {
            return createSimpleMapper(clazz, qname, true);
        }
        XmlSchemaComplexType complexType = (XmlSchemaComplexType) type;
        Map<String, PropertyMapper> properties = new LinkedHashMap<String, PropertyMapper>();
        // The path holds this element's name while its attributes and particle are read, so their
        // aliases are looked up below it. For example, a child name under EchoRequest is looked up
        // with path [EchoRequest].
        path.push(qname.getLocalPart());
        // Attributes go in before elements. An element with the same local name replaces the
        // attribute's mapper but keeps its place in the map.
        for (XmlSchemaAttributeOrGroupRef item : complexType.getAttributes()) {
            // Only plain attributes become properties; attribute group references add nothing.
            if (item instanceof XmlSchemaAttribute) {
                XmlSchemaAttribute attribute = (XmlSchemaAttribute) item;
                if (attribute.isRef()) {
                    attribute = attribute.getRef().getTarget();
                }
                QName name = attribute.getWireName();
                // only an inline simple type is set on the attribute; a named one is looked up
                XmlSchemaType attributeType = attribute.getSchemaType() != null ? attribute.getSchemaType()
                        : schemaCollection.getTypeByQName(attribute.getSchemaTypeName());
                // false marks the mapper as writing an attribute, not an element.
                TypeMapper mapper = createSimpleMapper(mapping.getTypeForSchema(attributeType), name, false);
                properties.put(name.getLocalPart(), new SimplePropertyMapper(mapper,
                        mapping.getAlias(path, name.getLocalPart(), attribute)));
            }
        }
        addParticle(complexType.getParticle(), path, properties);
        // The pop must match the push above, so sibling types see the same path they started with.
        path.pop(qname.getLocalPart());
        return new ComplexTypeMapper(properties, clazz, qname);
    }

    private TypeMapper createSimpleMapper(Class<?> clazz, QName qname, boolean element) {
        if (clazz.isEnum()) {
            return new EnumTypeMapper(clazz, qname, element);
        }
        return new SimpleTypeMapper(clazz, qname, element);
    }

    /**
     * Adds the elements of a particle in document order, groups flattened. A repeated element
     * becomes a list, which keeps its element name when the Mapping gives it no property name.
     */
    private void addParticle(XmlSchemaParticle particle, ContextPath path,
            Map<String, PropertyMapper> properties) {
        if (particle == null) {
            return;
        }
        if (particle instanceof XmlSchemaElement) {
            XmlSchemaElement element = (XmlSchemaElement) particle;
            // The type comes from the referenced declaration. maxOccurs is read from the particle
            // itself, where the occurrence is stated.
            XmlSchemaElement target = element.isRef() ? element.getRef().getTarget() : element;
            QName qname = target.getWireName();
            String name = qname.getLocalPart();
            TypeMapper mapper = createTypeMapper(target.getSchemaType(), qname, path);
            String alias = mapping.getAlias(path, name, target);
            // maxOccurs 0 or 1 gives a single property whose alias may be null.
            if (element.getMaxOccurs() > 1) {
                properties.put(name, new ListPropertyMapper(mapper, alias != null ? alias : name));
            } else {
                properties.put(name, new SimplePropertyMapper(mapper, alias));
            }
            return;
        }
        List<?> items;
        // Sequence, choice and all are flattened alike, so every alternative of a choice becomes a
        // property.
        if (particle instanceof XmlSchemaSequence) {
            items = ((XmlSchemaSequence) particle).getItems();
        } else if (particle instanceof XmlSchemaChoice) {
            items = ((XmlSchemaChoice) particle).getItems();
        } else if (particle instanceof XmlSchemaAll) {
            items = ((XmlSchemaAll) particle).getItems();
        } else {
            // Any other particle kind stops the build with IllegalArgumentException.
            throw new IllegalArgumentException("unsupported particle: " + particle);
        }
        for (Object item : items) {
            // Nested groups share the path and the property map, so their elements land on the
            // same complex type.
            addParticle((XmlSchemaParticle) item, path, properties);
        }
    }
}
