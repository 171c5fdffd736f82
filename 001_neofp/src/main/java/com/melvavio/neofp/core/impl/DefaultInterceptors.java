/*
 * Pairs a chain name with its interceptor array; getInterceptors returns the array passed to the
 * constructor as-is, so the dispatcher iterates that very array.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Interceptor;
import com.melvavio.neofp.core.Interceptors;

/**
 * 
 * 该接口的默认实现类
 */
public class DefaultInterceptors implements Interceptors {

	private static Interceptor[] EMPTY = new Interceptor[0];

	private String name;

	private Interceptor[] interceptors = EMPTY;

	public DefaultInterceptors(Interceptor[] interceptors, String name) {
		this.interceptors = interceptors;
		this.name = name;
	}

	public Interceptor[] getInterceptors() {
		return interceptors;
	}

	public String getName() {
		return name;
	}
}
