/*
 * Maps a WSDL message between a caller's value, a parameter array and XML, in one of two modes
 * fixed by the constructor. In wrapped mode the single ComplexTypeMapper handles the whole value
 * and the array has one element. Otherwise the caller's value is a Map from part name to value,
 * and the part-name-keyed mappers are walked in the message's part order. Reading and writing both
 * apply the prefix bindings given at construction, so reader and writer see the same
 * prefix-to-namespace bindings.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

import com.melvavio.neofp.channel.ws.support.NamespaceContextXMLStreamReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.springframework.util.xml.SimpleNamespaceContext;

public class MessageMapperImpl implements MessageMapper {
    private Message message;
    private boolean wrapped;
    private Map<String, TypeMapper> mappers;
    private ComplexTypeMapper typeMapper;


    private Map<String, String> namespaceMap;

    private SimpleNamespaceContext namespaceContext = new SimpleNamespaceContext();

    /**
     * Unwrapped mode leaves wrapped false and typeMapper null. The loops below index parts by
     * position and look mappers up by part name, so mappers must hold an entry for each of the
     * message's first mappers.size() ordered parts.
     */
    protected MessageMapperImpl(Map<String, TypeMapper> mappers,
            Message message, Map<String, String> namespaceContext) {
        this.message = message;
        this.mappers = mappers;
        this.namespaceMap = namespaceContext;
        this.namespaceContext.setBindings(namespaceMap);
    }

    /**
     * Wrapped mode leaves mappers null, so getTypeMappers returns null here; a TypeMapper that is
     * not a ComplexTypeMapper is rejected at once.
     */
    protected MessageMapperImpl(TypeMapper typeMapper, Message message,
            Map<String, String> namespaceContext) {
        this.message = message;
        this.wrapped = true;
        this.namespaceMap = namespaceContext;
        this.namespaceContext.setBindings(namespaceMap);
        if (typeMapper instanceof ComplexTypeMapper) {
            this.typeMapper = (ComplexTypeMapper) typeMapper;
        } else {
            throw new IllegalArgumentException(
                    "wrapped message's only one part require complext type.");
        }
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public TypeMapper getTypeMapper() {
        return typeMapper;
    }

    @Override
    public boolean isWrapped() {
        return wrapped;
    }

    @Override
    public Map<String, TypeMapper> getTypeMappers() {
        return mappers;
    }

    @Override
    public Object[] valueToParams(Object value) {
        if (value == null) {
            return null;
        } else if (wrapped) {
            return new Object[] { typeMapper.valueToType(value) };
        } else {
            if (!(value instanceof Map)) {
                throw new IllegalArgumentException(
                        "These params can't be unwrapped.");
            }
            Map<?, ?> values = (Map<?, ?>) value;
            if (values.isEmpty()) {
                return null;
            } else {
                List<?> orderedParts = message.getOrderedParts(null);
                Object[] params = new Object[mappers.size()];
                for (int i = 0; i < params.length; i++) {
                    Part part = (Part) orderedParts.get(i);
                    TypeMapper typeMapper = mappers.get(part.getName());
                    Object val = values.get(part.getName());
                    if (val != null) {
                        params[i] = typeMapper.valueToType(val);
                    }
                }
                return params;
            }
        }
    }

    @Override
    public Object paramsToValue(Object[] params) {
        // Reverses valueToParams. Unwrapped, entry i is stored under the name of part i and null
        // entries are left out of the map. An array longer than the part list is rejected, while a
        // shorter one just omits the later parts.
        if (params == null || params.length == 0) {
            return null;
        } else if (wrapped) {
            return typeMapper.typeToValue(params[0]);
        } else {
            List<?> orderedParts = message.getOrderedParts(null);
            if (params.length > orderedParts.size()) {
                throw new IllegalArgumentException("Too much params.");
            } else {
                Map<String, Object> values = new HashMap<String, Object>(
                        orderedParts.size());
                for (int i = 0; i < params.length; i++) {
                    Part part = (Part) orderedParts.get(i);
                    TypeMapper typeMapper = mappers.get(part.getName());
                    Object val = params[i];
                    if (val != null) {
                        values.put(part.getName(), typeMapper.typeToValue(val));
                    }
                }
                return values;
            }

        }
    }

    @Override
    public Object[] readParams(XMLStreamReader reader)
            throws XMLStreamException {
        // The reader is wrapped with the construction-time bindings before any mapper sees it.
        reader = new NamespaceContextXMLStreamReader(reader, namespaceContext);

        if (wrapped) {
            return new Object[] { typeMapper.read(reader) };
        } else {
            // Parts are read in order from one stream, so the XML must list them in part order; a
            // part whose mapper reads nothing stays null in its slot.
            List<?> orderedParts = message.getOrderedParts(null);
            Object[] params = new Object[mappers.size()];
            for (int i = 0; i < params.length; i++) {
                Part part = (Part) orderedParts.get(i);
                TypeMapper typeMapper = mappers.get(part.getName());
                Object val = typeMapper.read(reader);
                if (val != null) {
                    params[i] = val;
                }
            }
            return params;
        }
    }

    @Override
    public void writeParams(Object[] params, XMLStreamWriter writer)
            throws XMLStreamException {
        // Null or empty params write nothing and leave the writer's namespace context unchanged.
        if (params == null || params.length == 0) {
        } else {
            writer.setNamespaceContext(namespaceContext);
            if (!wrapped) {
                List<?> orderedParts = message.getOrderedParts(null);
                if (params.length > orderedParts.size()) {
                    throw new IllegalArgumentException("Too much params.");
                } else {
                    // Null entries are skipped, so that part is omitted from the XML rather than
                    // written empty.
                    for (int i = 0; i < params.length; i++) {
                        Part part = (Part) orderedParts.get(i);
                        TypeMapper typeMapper = mappers.get(part.getName());
                        Object val = params[i];
                        if (val != null) {
                            typeMapper.write(val, writer);
                        }
                    }
                }
            } else {
                // Only params[0] is written in wrapped mode; any further entries are ignored.
                typeMapper.write(params[0], writer);
            }
        }
    }

}
