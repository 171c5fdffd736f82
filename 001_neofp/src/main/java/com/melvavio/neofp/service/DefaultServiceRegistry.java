/*
 * Keeps services in one concurrent map keyed either by a name string or by a Class. As a
 * ServiceRegistryListener, it fills itself at startup: afterPropertiesSet binds the registry to
 * itself, registering every ServiceHolder bean, and destroy unbinds them. A holder with a null
 * name is filed under each of its types, while a named holder is filed only under its name.
 * Missing lookups and duplicate keys throw by default. The duplicate flag must be set before
 * startup registration to matter.
 */
package com.melvavio.neofp.service;

import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.osgi.ServiceRegistryListener;
import com.melvavio.neofp.support.TRACER;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class DefaultServiceRegistry extends ServiceRegistryListener implements ServiceRegistry, InitializingBean, DisposableBean {

	/**
	 * Class keys and String keys share this map without clashing, since a Class never equals a
	 * String.
	 */
	private ConcurrentHashMap<Object, Object> services = new ConcurrentHashMap<Object, Object>();
	private boolean throwExceptionIfNotFound = true;
	private boolean throwExceptionIfDuplicated = true;
	
	public void setThrowExceptionIfNotFound(boolean throwIfNotFound) {
		this.throwExceptionIfNotFound = throwIfNotFound;
	}
	
	public void setThrowExceptionIfDuplicated(boolean throwIfDuplicated) {
		this.throwExceptionIfDuplicated = throwIfDuplicated;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T findService(Class<T> type) {
		Object service = services.get(type);
		// With throwing switched off, a missing service comes back as null.
		if(service == null && this.throwExceptionIfNotFound) {
			throw new CoreRuntimeException("ICSCO7017", new String[]{type.getName()}, "no_service_found");
		}
		return (T) service;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T findService(String name) {
		Object service = services.get(name);
		if(service == null && this.throwExceptionIfNotFound) {
			throw new CoreRuntimeException("ICSCO7017", new String[]{name}, "no_service_found");
		}
		return (T) service;
	}

	@Override
	public void register(ServiceHolder service) {
		if(service.getName() == null) {
			for(Class<?> type: service.getTypes()) {
				// putIfAbsent keeps the first service for a key. For example, if two unnamed
				// holders both list type X, the second either throws ICSCO7018 or, with checks
				// off, is dropped while still being traced. Types earlier in the array stay
				// registered when a later one throws.
				Object old = this.services.putIfAbsent(type, service.getService());
				if(this.throwExceptionIfDuplicated && old != null) {
					throw new CoreRuntimeException("ICSCO7018", new String[]{type.getName()}, "duplicated_service_defined");
				}
				TRACER.trace("register service, type: {}", new String[]{type.getName()});
			}
		} else {
			Object old = this.services.putIfAbsent(service.getName(), service.getService());
			if(this.throwExceptionIfDuplicated && old != null) {
				throw new CoreRuntimeException("ICSCO7018", new String[]{service.getName()}, "duplicated_service_defined");
			}
			TRACER.trace("register service, name: {}", new String[]{service.getName()});
		}
	}

	@Override
	public void unregister(ServiceHolder service) {
		if(service.getName() == null) {
			for(Class<?> type: service.getTypes()) {
				// Removal goes by key and service, so a service under that key that was registered
				// by a different holder stays.
				if(this.services.remove(type, service.getService())) {
					TRACER.trace("unregister service, type: {}", new String[]{type.getName()});
				}
			}
		} else {
			if(this.services.remove(service.getName(), service.getService())) {
				TRACER.trace("unregister service, name: {}", new String[]{service.getName()});
			}
		}
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		// Passes itself as the registry, so its own ServiceHolder beans end up inside it.
		this.bind(this, null);
	}
	
	@Override
	public void destroy() throws Exception {
		this.unbind(this, null);
	}
}
