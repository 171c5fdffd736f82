/*
 * Adds a startup check to DefaultServiceManager: afterPropertiesSet throws IllegalStateException
 * when the context holds more than one ServiceManager bean, before any tables are built.
 */
package com.melvavio.neofp.channel.ws;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public class GlobalUniqueServiceManager extends DefaultServiceManager {
	private ApplicationContext application;
	
	/**
	 * Keeps its own context reference because the parent's field is private.
	 */
	public void setApplicationContext(ApplicationContext _application) throws BeansException {
		this.application = _application;
		super.setApplicationContext(_application);
	}
	public void afterPropertiesSet() throws Exception {
		Map<String, ServiceManager> map = this.application.getBeansOfType(ServiceManager.class);
		if (map.size() > 1) {
			throw new IllegalStateException("only one instance created." + ServiceManager.class);
		}
		
		super.afterPropertiesSet();
	}
}
