/*
 * Lets an object receive the service registry, or null when the registry goes away.
 */
package com.melvavio.neofp.service;

public interface ServiceRegistryAware {
	public void injectServiceRegistry(ServiceRegistry registry);
}
