/*
 * Typed item exposing value type, format, default and permitted values.
 */
package com.melvavio.neofp.core;

import java.util.Map;

public interface Field<T> extends Item {

	T getDefaultValue();
	
	Class<?> getType();
	
	String getFormat();
	
	Map<T, String> getValues();
	
	T[] getValuesArray();
	
}
