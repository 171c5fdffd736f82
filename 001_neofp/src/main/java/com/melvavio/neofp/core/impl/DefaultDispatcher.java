/*
 * Runs one request: it reads the process id from the context, looks up the process, its
 * interceptor chain and its executor in the registry, and runs the executor between interceptor
 * calls. On the way in, the global interceptors run before the process's own chain. On the way
 * out, the chain runs first and the globals last, each in reverse order, so the calls nest like
 * brackets.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRegistry;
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

/**
 * 
 * 默认请求转发器实现类
 */
public class DefaultDispatcher implements Dispatcher {
	private static final Logger log = LoggerFactory
			.getLogger(DefaultDispatcher.class);

	private CoreRegistry locator;

	private Interceptor[] interceptors;

	public void dispatch(Context context) throws CoreException,
			CoreRuntimeException {
		TRACER.trace("dispatching with context \n{}", context);
		// 获取Processing对象
		String processId = context.getProcessId();
		// Checked here so the registry is never asked to look up a null name.
		if (processId == null) {
			throw new CoreRuntimeException("ICSCO7011", "no processId defined in context.");
		}
		Processing process = locator.findProcedure(processId);
	
		// 将当前context对应的Processing对象保存起来，方便日后的拦截器直接获
		//取到该值
		context.setProcess(process);

		// 获取拦截器对象
		String chainName = process.getInterceptors();
		Interceptors chain = locator.findInterceptors(chainName);
		Interceptor[] interceptors = chain.getInterceptors();

		// These count how many interceptors have been entered, with -1 meaning none. Each index is
		// raised before its call, so an interceptor that throws in onRequest still gets
		// onResponse. Example: with globals [g0, g1] and chain [c0], if c0 throws, chainIndex is 0
		// and globalIndex is 1, so onResponse runs on c0, g1, g0 with the thrown error.
		int globalIndex = -1;
		int chainIndex = -1;
		Throwable t = null;
		try {
			if (this.interceptors != null) {
				for (Interceptor interceptor : this.interceptors) {
					globalIndex++;
					// 首先调用全局dispatcher的拦截器
					interceptor.onRequest(context);
				}
			}

			// 接着顺序调用当前process的拦截器
			for (Interceptor interceptor : interceptors) {
				chainIndex++;
				interceptor.onRequest(context);
			}
			// 获取相关的流程节点对象
			String exeName = process.getExecutor();
			ProcessExecutor exe = locator.findExecutor(exeName);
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
			// Logging happens before any onResponse call.
			if (t != null) {
				handleException(t);
			}
			// 优先逆序调用当前process的拦截器
			for (int i = chainIndex; i >= 0; i--) {
				Interceptor interceptor = interceptors[i];
				interceptor.onResponse(context, t);
			}
			// 接着逆序调用全局dispatcher的拦截器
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

	public void setCoreRegistry(CoreRegistry locator) {
		this.locator = locator;
	}
}
