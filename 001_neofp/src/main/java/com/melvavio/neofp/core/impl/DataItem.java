package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Item;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanNameAware;

/**
 * Base of the data dictionary items: a name, by default the bean name, and free properties such as
 * the item's rules.
 */
public class DataItem implements Item, BeanNameAware {
	private String name;
	/**
	 * setProperties keeps the given map itself, not a copy. A null map makes getProperty throw
	 * NullPointerException.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An explicitly set name is kept.
	 */
	public void setBeanName(String name) {
		if (this.name == null) {
			this.name = name;
		}
	}

	public <T> T getProperty(String key) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment.
		return (T) properties.get(key);
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

}
