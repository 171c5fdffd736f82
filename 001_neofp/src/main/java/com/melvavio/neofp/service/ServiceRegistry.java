/*
 * Stores service holders and finds their services by Class or by name.
 */
package com.melvavio.neofp.service;

public interface ServiceRegistry {
	public void register(ServiceHolder service);
	public void unregister(ServiceHolder service);
	
	public <T> T findService(Class<T> type);
	public <T> T findService(String name);
}
