/*
 * When a service reference is bound, gives it the Dispatcher and ServiceRegistry beans from the
 * Spring application context, according to which aware interfaces it implements. On unbind it
 * clears both by injecting null. Spring must set the application context before bind runs, since
 * bind reads beans from it. If a type has several beans, the first one the map yields is used; if
 * it has none, nothing is injected.
 */
package com.melvavio.neofp.osgi;

import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.DispatcherAware;
import com.melvavio.neofp.service.ServiceRegistry;
import com.melvavio.neofp.service.ServiceRegistryAware;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * <p>
 * Title: CoreAwareListener
 * </p>
 * <p>
 * Description: inject the core context to object,such as dispatcher, service registry
 * </p>
 */
public class CoreAwareListener implements ApplicationContextAware, ReferenceListener {

	/**
	 * The context Spring hands over is cast to ConfigurableApplicationContext, so a
	 * non-configurable context fails with ClassCastException in the setter.
	 */
	protected ConfigurableApplicationContext applicationCtx;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationCtx = (ConfigurableApplicationContext)applicationContext;
	}

	@Override
	public void bind(Object service, Map<String, String> properties) throws Exception {
		// The two checks are independent, so a service implementing both interfaces receives both
		// injections.
		if(service instanceof DispatcherAware) {
			Map<String, Dispatcher> dispatchers = this.applicationCtx.getBeansOfType(Dispatcher.class);
			if(dispatchers.size() > 0) {
				Dispatcher disp = dispatchers.values().iterator().next();
				((DispatcherAware)service).injectDispatcher(disp);
			}
		}
		
		if(service instanceof ServiceRegistryAware) {
			Map<String, ServiceRegistry> serviceRegistries = this.applicationCtx.getBeansOfType(ServiceRegistry.class);
			if(serviceRegistries.size() > 0) {
				ServiceRegistry serviceRegistry = serviceRegistries.values().iterator().next();
				((ServiceRegistryAware)service).injectServiceRegistry(serviceRegistry);
			}
		}
	}

	@Override
	public void unbind(Object service, Map<String, String> properties) throws Exception {
		if(service instanceof DispatcherAware) {
			((DispatcherAware)service).injectDispatcher(null);
		}
		
		if(service instanceof ServiceRegistryAware) {
			((ServiceRegistryAware)service).injectServiceRegistry(null);
		}
	}

}
