/*
 * Contract for writing a throwable's error details into a context.
 */
package com.melvavio.neofp.channel.interceptors;

import com.melvavio.neofp.core.Context;

public interface ExceptionHandler {
	public void handleException(Throwable t, Context context);
}
