/*
 * Registers every Processing, ProcessExecutor and Interceptors bean from the Spring context into a
 * CoreRegistry when one is bound, and unregisters them when it is unbound. bind keeps the bean
 * maps it found in fields. unbind then removes exactly those beans without querying the context
 * again, so it depends on a prior bind.
 */
package com.melvavio.neofp.osgi;

import com.melvavio.neofp.core.CoreRegistry;
import com.melvavio.neofp.core.Interceptors;
import com.melvavio.neofp.core.ProcessExecutor;
import com.melvavio.neofp.core.Processing;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CoreRegistryListener implements ApplicationContextAware, ReferenceListener {

	private Map<String, Processing> processes;
	private Map<String, ProcessExecutor> templates;
	private Map<String, Interceptors> interceptors;
	
	private ApplicationContext ctx;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.ctx = applicationContext;
	}

	@Override
	public void bind(Object service, Map<String, String> properties) throws Exception {
		// The bound service must be a CoreRegistry; any other object causes ClassCastException.
		CoreRegistry registry = (CoreRegistry) service;
		// Each bind replaces the stored maps, so a later unbind removes only the beans found by
		// the most recent bind.
		this.processes = this.ctx.getBeansOfType(Processing.class);
		for(Processing process: processes.values()) {
			registry.register(process);
		}
		this.templates = this.ctx.getBeansOfType(ProcessExecutor.class);
		for(ProcessExecutor executor: templates.values()) {
			registry.register(executor);
		}
		this.interceptors = this.ctx.getBeansOfType(Interceptors.class);
		for(Interceptors intercept: interceptors.values()) {
			registry.register(intercept);
		}
	}

	@Override
	public void unbind(Object service, Map<String, String> properties) throws Exception {
		CoreRegistry registry = (CoreRegistry) service;
		for(Processing process: processes.values()) {
			registry.unregister(process);
		}
		for(ProcessExecutor executor: templates.values()) {
			registry.unregister(executor);
		}
		for(Interceptors intercept: interceptors.values()) {
			registry.unregister(intercept);
		}
	}

}
