/*
 * A service plus the name or types a registry files it under; a null name means filing by types.
 */
package com.melvavio.neofp.service;

public interface ServiceHolder {

	public String getName();
	public <T> T getService();
	public Class<?>[] getTypes();
}
