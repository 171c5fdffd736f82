/*
 * Named element whose extra settings are read by key through getProperty.
 */
package com.melvavio.neofp.core;

public interface Item {
	static final String RULES = "rules";
	
	String getName();
	
	void setName(String name);
	
    <T> T getProperty(String key);
}
