/*
 * Holds the settings of one typed field: a default value and a map from allowed values to their
 * labels, filled in as bean properties. Once properties are set, afterPropertiesSet converts the
 * default and every map key to the class in type, using format when one is given, and builds an
 * array of the keys in map order. Until that call runs, valuesArray stays null.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Field;
import com.melvavio.neofp.util.Conversion;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

public class DataField<T> extends DataItem implements Field<T>, InitializingBean {
	private T defaultValue;
	/**
	 * When type is left as String, nothing is converted and afterPropertiesSet only builds the key
	 * array.
	 */
	private Class<?> type = String.class;
	private String format;
	private Map<T, String> values;
	private T[] valuesArray;

	public T getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Map<T, String> getValues() {
		return values;
	}

	@Override
	public T[] getValuesArray() {
		return valuesArray;
	}

	public void setValues(Map<T, String> values) {
		this.values = values;
	}

	public void afterPropertiesSet() throws Exception {
		if (this.type != String.class) {
			if (defaultValue != null) {
				defaultValue = convert(defaultValue);
			}
			// For a non-String type an empty map is left as it is and valuesArray stays null. For
			// String, an empty but non-null map gives a zero-length array.
			if (values != null && values.size() > 0) {
				// rebuild the map with keys converted to the configured type
				Map<T, String> newOne = new LinkedHashMap<T, String>();
				for (T key : values.keySet()) {
					T val = convert(key);
					newOne.put(val, values.get(key));
				}
				values = newOne;
				valuesArray = values.keySet().toArray(
					(T[]) Array.newInstance(this.type, values.size()));
			}
		} else if (values != null) {
			valuesArray = values.keySet().toArray(
				(T[]) Array.newInstance(this.type, values.size()));
		}

	}

	private T convert(Object obj) {
		// A value that is already exactly the target class is returned as is; a subclass still
		// goes through Conversion.
		if (this.type == obj.getClass()) {
			return (T) obj;
		}

		if (format == null) {
			return (T) Conversion.DEFAULT.convert(obj, type);
		} else {
			return (T) Conversion.DEFAULT.convert(obj, type, format);
		}
	}
}
