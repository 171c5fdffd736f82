/*
 * Limits how many requests pass per time window by charging each request to one Throttler held by
 * the interceptor. Nothing happens on response.
 */
package com.melvavio.neofp.core.interceptors;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Interceptor;
import com.melvavio.neofp.support.Throttler;

/**
 * <p>Title: ThrottingInterceptor</p> 
 * <p>Description: Throttling the request </p> 
 *
 */
public class ThrottingInterceptor implements Interceptor{

	/**
	 * Starts with Integer.MAX_VALUE requests per 1000 ms until the setters change the limit or the
	 * period.
	 */
	private Throttler throttler = new Throttler(Integer.MAX_VALUE, 1000L);
	
	public void setRequestsPerPeriod(int requestsPerPeriod) {
		throttler.setMaximumRequestsPerPeriod(requestsPerPeriod);
	}

	public void setPeriodMillis(int periodMillis) {
		throttler.setTimePeriodMillis(periodMillis);
	}
	
	@Override
	public void onRequest(Context context) throws CoreException, CoreRuntimeException {
		// Passes 1, so each request is charged as a single unit against the current period.
		throttler.throttling(1);
	}
	
	@Override
	public void onResponse(Context context, Throwable error) {
	}

}
