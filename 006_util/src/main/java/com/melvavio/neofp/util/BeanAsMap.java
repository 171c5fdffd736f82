/*
 * Presents a bean as a Map. Its keys are fixed when the map is built, from the bean's readable
 * JavaBean properties, leaving out those Object declares such as getClass. get and entry iteration
 * call the getter on every access, so values follow the bean's current state. put calls the setter
 * and returns the value read just before. Everything else, such as size and containsValue, comes
 * from AbstractMap over the entrySet defined here.
 */
package com.melvavio.neofp.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.util.ReflectionUtils;

/**
 * A Map view of a bean: the keys are its readable properties, get calls the getter and put the
 * setter.
 */
public class BeanAsMap extends AbstractMap<String, Object> {

	private final Object bean;

	/**
	 * Only readable properties are stored; a write-only property is never a key, so put rejects it
	 * even though it has a setter.
	 */
	private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();

	public BeanAsMap(Object bean) throws IntrospectionException {
		this.bean = bean;
		// The stop class Object.class keeps inherited Object properties such as "class" out of the
		// keys.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class)
				.getPropertyDescriptors()) {
			if (pd.getReadMethod() != null) {
				properties.put(pd.getName(), pd);
			}
		}
	}

	@Override
	public boolean containsKey(Object key) {
		return properties.containsKey(key);
	}

	@Override
	public Object get(Object key) {
		PropertyDescriptor pd = properties.get(key);
		// An unknown key and a getter returning null both give null; containsKey tells them apart.
		return (pd == null) ? null : ReflectionUtils.invokeMethod(pd.getReadMethod(), bean);
	}

	/**
	 * Fails with IllegalArgumentException for a property that has no setter.
	 */
	@Override
	public Object put(String key, Object value) {
		PropertyDescriptor pd = properties.get(key);
		Method setter = (pd == null) ? null : pd.getWriteMethod();
		if (setter == null) {
			throw new IllegalArgumentException("No writable property '" + key + "' in "
					+ bean.getClass().getName());
		}
		// The old value comes from the getter, which every stored property has because the
		// constructor keeps only readable ones.
		Object old = get(key);
		ReflectionUtils.invokeMethod(setter, bean, value);
		return old;
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		return new AbstractSet<Map.Entry<String, Object>>() {
			public Iterator<Map.Entry<String, Object>> iterator() {
				final Iterator<String> names = properties.keySet().iterator();
				return new Iterator<Map.Entry<String, Object>>() {
					public boolean hasNext() {
						return names.hasNext();
					}

					public Map.Entry<String, Object> next() {
						String name = names.next();
						// Each value is read when the entry is reached, not when the iterator is
						// created.
						return new SimpleImmutableEntry<String, Object>(name, get(name));
					}
				};
			}

			public int size() {
				// Counts the properties without calling any getter.
				return properties.size();
			}
		};
	}
}
