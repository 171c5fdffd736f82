/*
 * Named group of interceptors that the registry finds by name.
 */
package com.melvavio.neofp.core;

public interface Interceptors {

	Interceptor[] getInterceptors();

	String getName();
}
