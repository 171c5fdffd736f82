/*
 * Dispatches like DefaultDispatcher, with the same interceptor order and error handling. It
 * resolves the process, chain and executor as Spring beans by name and type from the application
 * context instead of a registry. A missing bean, or one of the wrong type, makes getBean throw a
 * BeansException, so no setting lets a lookup return null.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.Interceptor;
import com.melvavio.neofp.core.Interceptors;
import com.melvavio.neofp.core.ProcessExecutor;
import com.melvavio.neofp.core.Processing;
import com.melvavio.neofp.support.TRACER;
import com.melvavio.neofp.support.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SimpleDispatcher implements Dispatcher, ApplicationContextAware {
	private static final Logger log = LoggerFactory.getLogger(DefaultDispatcher.class);

	private Interceptor[] interceptors;
	private ApplicationContext ctx;
	
	/**
	 * Spring calls this when the bean is created; dispatch must not run before it, since every
	 * lookup goes through ctx.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		ctx = applicationContext;
	}

	public void dispatch(Context context) throws CoreException, CoreRuntimeException {
		TRACER.trace("dispatching with context \n{}", context);
		// determine the procedure.
		String processId = context.getProcessId();
		if (processId == null) {
			throw new CoreRuntimeException("ICSCO7011", "no processId defined in context.");
		}
		// The process id is used directly as the bean name.
		Processing process = ctx.getBean(processId, Processing.class);

		context.setProcess(process);

		String chainName = process.getInterceptors();
		Interceptors chain = ctx.getBean(chainName, Interceptors.class);
		Interceptor[] interceptors = chain.getInterceptors();

		// Each index is raised before its interceptor runs, so one that throws in onRequest still
		// receives onResponse. Example: with three globals and the chain's first interceptor
		// failing, onResponse runs on that interceptor and then on globals 2, 1, 0.
		int globalIndex = -1, chainIndex = -1;
		Throwable t = null;
		try {
			if (this.interceptors != null) {
				for (Interceptor interceptor : this.interceptors) {
					globalIndex++;
					interceptor.onRequest(context);
				}
			}

			for (Interceptor interceptor : interceptors) {
				chainIndex++;
				interceptor.onRequest(context);
			}

			String exeName = process.getExecutor();
			ProcessExecutor exe = ctx.getBean(exeName, ProcessExecutor.class);
			exe.execute(context);
		} catch (CoreException e) {
			t = e;
			throw e;
		} catch (CoreRuntimeException e) {
			t = e;
			throw e;
		} catch (RuntimeException e) {
			t = e;
			throw e;
		} catch (Error e) {
			t = e;
			throw e;
		} finally {
			if (t != null) {
				handleException(t);
			}
			// first reverse call process interceptors
			for (int i = chainIndex; i >= 0; i--) {
				Interceptor interceptor = interceptors[i];
				interceptor.onResponse(context, t);
			}
			// then reverse call dispatcher interceptors
			for (int i = globalIndex; i >= 0; i--) {
				Interceptor interceptor = this.interceptors[i];
				interceptor.onResponse(context, t);
			}
		}
	}

	protected void handleException(Throwable exception) {
		if (Utils.shouldLogging(exception)) {
			log.error("dispatcher error dump...", exception);
		}
	}
	
	public void setInterceptors(Interceptor[] interceptors) {
		this.interceptors = interceptors;
	}
	
}
