/*
 * Keeps three name-keyed tables, of processes, executors and interceptor chains, which the
 * dispatcher looks up by the names a process carries. Each register call rejects a name already
 * present unless duplicates are allowed, in which case the newer object replaces the older. Each
 * find call throws a coded CoreRuntimeException for an unknown name unless lookups are set to
 * return null. Spring's init and destroy callbacks hand the registry to the inherited bind and
 * unbind methods.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.CoreRegistry;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Interceptors;
import com.melvavio.neofp.core.ProcessExecutor;
import com.melvavio.neofp.core.Processing;
import com.melvavio.neofp.osgi.CoreRegistryListener;
import com.melvavio.neofp.support.TRACER;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

@SuppressWarnings({ "rawtypes", "unchecked"} )
public class DefaultCoreRegistry extends CoreRegistryListener implements
		CoreRegistry, InitializingBean, DisposableBean {
	
	// Read at each find call, so changing it after startup changes how later lookups behave; the
	// default true means a miss throws.
	private boolean throwExceptionIfNotFound = true;
	// Default true; when false, registering an existing name overwrites the previous entry without
	// notice.
	private boolean throwExceptionIfDuplicated = true;
	
	public void setThrowExceptionIfNotFound(boolean throwIfNotFound) {
		this.throwExceptionIfNotFound = throwIfNotFound;
	}
	
	public void setThrowExceptionIfDuplicated(boolean throwIfDuplicated) {
		this.throwExceptionIfDuplicated = throwIfDuplicated;
	}
	
	// ConcurrentHashMap allows lookups while other threads register, and it rejects null keys, so
	// registering or finding a null name throws NullPointerException.
	private Map<String, Processing> procedures = new ConcurrentHashMap<String, Processing>();

	public void register(Processing process) {
		if (this.throwExceptionIfDuplicated && procedures.containsKey(process.getName())) {
			throw new CoreRuntimeException("ICSCO7005", new String[]{process.getName()}, "duplicated_process_defined");
		}
		this.procedures.put(process.getName(), process);
		TRACER.trace("register process: {}", new String[]{process.getName()});
	}

	// Removes whatever is stored under the process's name, even a different object with the same
	// name; the trace is written only when something was removed.
	public void unregister(Processing process) {
		if (this.procedures.remove(process.getName()) != null) {
			TRACER.trace("unregister process: {}", new String[]{process.getName()});
		}
	}

	public Processing findProcedure(String name) {
		Processing proc = procedures.get(name);
		// With throwing disabled, an unknown name returns null and the caller must handle it.
		if (proc == null && this.throwExceptionIfNotFound) {
			throw new CoreRuntimeException("ICSCO7006", new String[]{name}, "no_process_found");
		} else {
			return proc;
		}
	}
	
	

	private Map<String, ProcessExecutor> executors = new ConcurrentHashMap<String, ProcessExecutor>();
	public ProcessExecutor findExecutor(String name) {
		ProcessExecutor exe = executors.get(name);
		if (exe == null && this.throwExceptionIfNotFound) {
			throw new CoreRuntimeException("ICSCO7007", new String[]{name}, "no_process_template_found");
		} else {
			return exe;
		}
	}

	public void register(ProcessExecutor executor) {
		if (this.throwExceptionIfDuplicated && executors.containsKey(executor.getName())) {
			throw new CoreRuntimeException("ICSCO7008", new String[]{executor.getName()}, "duplicated_process_template_defined");
		}
		this.executors.put(executor.getName(), executor);
		TRACER.trace("register template: {}", new String[]{executor.getName()});
	}

	public void unregister(ProcessExecutor executor) {
		if (this.executors.remove(executor.getName()) != null) {
			TRACER.trace("unregister template: {}", new String[]{executor.getName()});
		}
	}
	
	private Map<String, Interceptors> interceptorMap = new ConcurrentHashMap<String, Interceptors>();

	public Interceptors findInterceptors(String name) {
		Interceptors chain = interceptorMap.get(name);
		if (chain == null && this.throwExceptionIfNotFound) {
			throw new CoreRuntimeException("ICSCO7009", new String[]{name}, "no interceptors found");
		} else {
			return chain;
		}		
	}

	public void register(Interceptors interceptors) {
		if (this.throwExceptionIfDuplicated && interceptorMap.containsKey(interceptors.getName())) {
			throw new CoreRuntimeException("ICSCO7010", new String[]{interceptors.getName()}, "duplicated_interceptors_defined");
		}
		this.interceptorMap.put(interceptors.getName(), interceptors);
		TRACER.trace("register interceptors: {}", new String[]{interceptors.getName()});
	}

	public void unregister(Interceptors interceptors) {
		if (this.interceptorMap.remove(interceptors.getName()) != null) {
			TRACER.trace("unregister interceptors: {}", new String[]{interceptors.getName()});
		}
	}

	// Spring calls this after properties are injected, so the registry joins the inherited
	// listener only once configured; destroy reverses it on shutdown.
	public void afterPropertiesSet() throws Exception {
		this.bind(this, null);
	}

	public void destroy() throws Exception {
		this.unbind(this, null);		
	}
}
