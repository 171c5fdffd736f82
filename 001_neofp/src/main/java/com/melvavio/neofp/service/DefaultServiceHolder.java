/*
 * Holds one service object with either a name or a list of types, which a registry uses as lookup
 * keys.
 */
package com.melvavio.neofp.service;

public class DefaultServiceHolder implements ServiceHolder {

	private String name;
	private Class<?>[] types;
	private Object service;
	
	public DefaultServiceHolder(String name, Class<?>[] types, Object service) {
		this.name = name;
		this.types = types;
		this.service = service;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getService() {
		// Unchecked cast: a mismatched target type fails at the caller's assignment, not here.
		return (T) service;
	}

	@Override
	public Class<?>[] getTypes() {
		return types;
	}

}
