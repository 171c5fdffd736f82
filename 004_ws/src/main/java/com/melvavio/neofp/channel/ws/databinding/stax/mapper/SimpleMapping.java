/*
 * Resolves names and types from configured tables: a two-way QName/class table filled by setTypes
 * and a path-keyed alias table filled by setAliases. An unconfigured complex type falls back to
 * HashMap and any other unconfigured type to String. Class-to-schema lookups need the base class's
 * schema collection to be set first.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAnnotated;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaType;

public class SimpleMapping extends SchemaAwareMapping {
    private Map<QName, Class<?>> qnameClasses = new HashMap<QName, Class<?>>();
    private Map<Class<?>, QName> classQNames = new HashMap<Class<?>, QName>();
    private Map<String, String> aliases = new HashMap<String, String>();

    public SimpleMapping() {
    }

    /**
     * Entries are added to earlier ones rather than replacing them. If two QNames map to one
     * class, whichever the loop sees last wins in the reverse table.
     */
    public void setTypes(Map<QName, Class<?>> qnameClasses) {
        this.qnameClasses.putAll(qnameClasses);
        for (Map.Entry<QName, Class<?>> e : qnameClasses.entrySet()) {
            this.classQNames.put(e.getValue(), e.getKey());
        }
    }

    public void setAliases(Map<String, String> aliases) {
        this.aliases.putAll(aliases);
    }

    public String getAlias(ContextPath path, String name,
            XmlSchemaAnnotated container) {
        // Attribute names get an "@" prefix before the path lookup, so an attribute and an element
        // with the same name can carry separate aliases.
        String alias = (container instanceof XmlSchemaAttribute) ? "@" + name
                : name;
        String full = path.getPath(alias);
        if (aliases.containsKey(full)) {
            return aliases.get(full);
        }

        // With no alias, an element whose complex type maps to a Map class gets null instead of a
        // name. In SimplePropertyMapper, a null property name means the child's entries merge into
        // the parent map.
        if (container instanceof XmlSchemaElement) {
            XmlSchemaType schema = ((XmlSchemaElement) container)
                    .getSchemaType();
            if (schema instanceof XmlSchemaComplexType) {
                Class<?> type = getTypeForSchema(schema);
                if (Map.class.isAssignableFrom(type)) {
                    return null;
                }
            }
        }
        return name;
    }

    public Class<?> getTypeForSchema(XmlSchemaType xmlSchemaType) {
        QName qname = xmlSchemaType.getQName();
        Class<?> clazz = qnameClasses.get(qname);
        if (clazz != null) {
            return clazz;
        }
        if (xmlSchemaType instanceof XmlSchemaComplexType) {
            return HashMap.class;
        }
        return String.class;
    }

    /**
     * Throws both when the class has no QName and when the collection holds no type under that
     * QName.
     */
    public XmlSchemaType getSchemaForType(Class<?> clazz) {
        QName qname = classQNames.get(clazz);
        if (qname == null) {
            throw new IllegalArgumentException("Unsupported class "
                    + clazz.getName());
        }
        XmlSchemaType type = schemaCollection.getTypeByQName(qname);
        if (type == null) {
            throw new IllegalArgumentException("Unsupported type " + qname);
        }
        return type;
    }
}
