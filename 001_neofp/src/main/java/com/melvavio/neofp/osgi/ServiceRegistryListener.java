/*
 * Registers every ServiceHolder bean from the Spring context into a ServiceRegistry on bind, and
 * unregisters the same holders on unbind. The holder map found at bind is kept for unbind, so
 * unbind must follow a bind.
 */
package com.melvavio.neofp.osgi;

import com.melvavio.neofp.service.ServiceHolder;
import com.melvavio.neofp.service.ServiceRegistry;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ServiceRegistryListener implements ApplicationContextAware, ReferenceListener {

	private Map<String, ServiceHolder> holders;
	
	private ApplicationContext ctx;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.ctx = applicationContext;
	}

	@Override
	public void bind(Object service, Map<String, String> properties) {
		// The properties argument is never read, which is why DefaultServiceRegistry can bind
		// itself with null.
		ServiceRegistry registry = (ServiceRegistry) service;
		this.holders = this.ctx.getBeansOfType(ServiceHolder.class);
		for(ServiceHolder srv : this.holders.values()) {
			registry.register(srv);
		}
	}

	@Override
	public void unbind(Object service, Map<String, String> properties) {
		ServiceRegistry registry = (ServiceRegistry) service;
		for(ServiceHolder srv: this.holders.values()) {
			registry.unregister(srv);
		}
	}

}
