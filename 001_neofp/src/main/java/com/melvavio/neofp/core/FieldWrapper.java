/*
 * Decorates another Field by adding an optional flag fixed at construction. Every Field and Item
 * method delegates straight to the wrapped instance, so setName renames that shared instance too.
 */
package com.melvavio.neofp.core;

import java.util.Map;

public class FieldWrapper<T> implements Field<T> {

	private boolean optional;
	
	/**
	 * Every delegating call dereferences this, so it must not be null.
	 */
	private Field<T> proxy;
	
	public FieldWrapper(Field<T> proxy, boolean optional) {
		this.proxy = proxy;
		this.optional = optional;
	}

	public boolean isOptional() {
		return optional;
	}

	public T getDefaultValue() {
		return proxy.getDefaultValue();
	}

	public String getFormat() {
		return proxy.getFormat();
	}

	public Class<?> getType() {
		return proxy.getType();
	}

	public Map<T, String> getValues() {
		return proxy.getValues();
	}

	public T[] getValuesArray() {
		return proxy.getValuesArray();
	}

	public String getName() {
		return proxy.getName();
	}

	public <B> B getProperty(String key) {
		return proxy.getProperty(key);
	}

	public void setName(String name) {
		proxy.setName(name);
	}

}
