/*
 * Item grouping named child items, flagged as cascade and/or many.
 */
package com.melvavio.neofp.core;

import java.util.Map;

public interface FieldSet extends Item {

	Map<String,Item> getItems();
	
	boolean isCascade();
	
	boolean isMany();

}
