package com.melvavio.neofp.channel.ws.databinding.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Walks a DataObject's properties to convert it to and from a Map; the Mapping places the child
 * objects. The path handed to the Mapping holds the property names from the root down to the
 * child object (null for the root itself). Many-valued properties are Lists, of Maps for data
 * objects.
 */
public class DefaultSdoConverter implements SdoConverter {

	private Mapping mapping;

	public DefaultSdoConverter(Mapping mapping) {
		this.mapping = mapping;
	}

	/**
	 * The root map goes to the Mapping as both parent and child, with a null path, keyed by the
	 * root's type name rather than a property name.
	 */
	public Map toData(DataObject sdo) {
		Map data = new HashMap();
		toData(sdo, data, null);
		mapping.setDataMap(sdo.getType().getName(), data, data, null);
		return data;
	}

	/**
	 * Only properties set on the object are copied, so an unset property leaves no key in the map.
	 */
	private void toData(DataObject sdo, Map data, Stack path) {
		for (Object o : sdo.getInstanceProperties()) {
			Property p = (Property) o;
			if (!sdo.isSet(p))
				continue;
			String name = p.getName();
			Object value = sdo.get(p);
			if (p.isMany()) {
				// Elements of a many-valued property get a path that ends in the property name.
				// The list itself is placed under the parent's path.
				Stack sub = push(path, name);
				List values = new ArrayList();
				for (Object v : (List) value) {
					if (v instanceof DataObject) {
						Map m = new HashMap();
						toData((DataObject) v, m, sub);
						values.add(m);
					} else {
						values.add(SdoTypeUtils.toData(p.getType(), v));
					}
				}
				mapping.setDataValue(name, data, values, path);
			} else if (value instanceof DataObject) {
				Stack sub = push(path, name);
				Map m = new HashMap();
				toData((DataObject) value, m, sub);
				mapping.setDataMap(name, data, m, sub);
			} else {
				mapping.setDataValue(name, data, SdoTypeUtils.toData(p.getType(), value), path);
			}
		}
	}

	public DataObject toSdo(Map map, DataObject sdo) {
		// The root's map is looked up by its type name with a null path, matching the key toData
		// uses.
		toSdo(mapping.getSdoMap(sdo.getType().getName(), map, null), sdo, null);
		return sdo;
	}

	/**
	 * Returns whether any property was set. A child read from its parent's own map (FLATTING) is
	 * dropped again when it took no value.
	 */
	private boolean toSdo(Map data, DataObject sdo, Stack path) {
		boolean set = false;
		for (Object o : sdo.getInstanceProperties()) {
			Property p = (Property) o;
			String name = p.getName();
			// A single-valued data-object property is read only through getSdoMap. A null map
			// leaves the property as it was.
			if (!p.getType().isDataType() && !p.isMany()) {
				Stack sub = push(path, name);
				Map m = mapping.getSdoMap(name, data, sub);
				if (m != null) {
					DataObject child = createObject(m, sdo, p);
					// m == data means the Mapping handed back the parent's own map. Such a child
					// is kept only if it took a value, so an empty flattened child is unset again.
					if (toSdo(m, child, sub) || m != data)
						set = true;
					else
						sdo.unset(p);
				}
				continue;
			}
			Object value = mapping.getSdoValue(name, data, path);
			if (value == null)
				continue;
			if (p.isMany()) {
				// A many-valued property may come as an array or as a Collection.
				Collection values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection) value;
				Stack sub = push(path, name);
				for (Object v : values) {
					if (p.getType().isDataType()) {
						sdo.getList(p).add(SdoTypeUtils.toDso(p.getType(), v));
					} else {
						// Each element of a many-valued data-object property must be a Map.
						toSdo((Map) v, createObject((Map) v, sdo, p), sub);
					}
				}
				set = true;
			} else {
				// A value that converts to null is not set and does not count as set.
				value = SdoTypeUtils.toDso(p.getType(), value);
				if (value != null) {
					sdo.set(p, value);
					set = true;
				}
			}
		}
		return set;
	}

	/**
	 * An object the Mapping created outside the parent (e.g. from a TypeDefinition) is added to
	 * it here.
	 */
	private DataObject createObject(Map data, DataObject parent, Property p) {
		DataObject child = mapping.createObject(data, parent, p);
		// A child the Mapping already created inside the parent is not added a second time.
		if (child.getContainer() != parent) {
			if (p.isMany())
				parent.getList(p).add(child);
			else
				parent.set(p, child);
		}
		return child;
	}

	/**
	 * The path is copied, so sibling branches never share one Stack. A null path gives a one-name
	 * stack.
	 */
	private static Stack push(Stack path, String name) {
		Stack sub = new Stack();
		if (path != null)
			sub.addAll(path);
		sub.push(name);
		return sub;
	}
}
