package com.melvavio.neofp.example.themes;

import java.util.Collections;
import java.util.Map;

import javax.el.BeanNameResolver;

/**
 * The names, and their values, that the example's EL resolver (themes.xml) gives every JSP.
 */
public class SiteNames extends BeanNameResolver {

	/**
	 * Empty until set, so no name resolves.
	 */
	private Map<String, Object> names = Collections.emptyMap();

	public void setNames(Map<String, Object> names) {
		this.names = names;
	}

	@Override
	public boolean isNameResolved(String name) {
		// A name mapped to null still counts as resolved, with the value null.
		return names.containsKey(name);
	}

	@Override
	public Object getBean(String name) {
		return names.get(name);
	}
}
