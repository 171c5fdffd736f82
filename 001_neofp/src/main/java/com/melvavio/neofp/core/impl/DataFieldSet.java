/*
 * Stores a group of items keyed by name together with two flags, many (true by default) and
 * cascade (false by default), and only hands them back.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.FieldSet;
import com.melvavio.neofp.core.Item;

import java.util.Map;

public class DataFieldSet extends DataItem implements FieldSet {
	private Map<String, Item> fields;
	private boolean many = true;
	private boolean cascade = false;

	public Map<String, Item> getItems() {
		return fields;
	}

	public void setItems(Map<String, Item> fields) {
		this.fields = fields;
	}

	public boolean isMany() {
		return many;
	}

	public void setMany(boolean many) {
		this.many = many;
	}

	public boolean isCascade() {
		return cascade;
	}

	public void setCascade(boolean cascade) {
		this.cascade = cascade;
	}

}
