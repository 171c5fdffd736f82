package com.melvavio.neofp.core;

/**
 * 拦截器
 * 
 *
 */
public interface Interceptor {
	/**
	 * 请求处理前执行
	 * 
	 * @param context
	 * @throws CoreException
	 * @throws CoreRuntimeException
	 */
	void onRequest(Context context) throws CoreException, CoreRuntimeException;
	
	/**
	 * 请求处理后执行
	 * 
	 * @param context
	 * @param error 处理过程中的错误或异常
	 */
	void onResponse(Context context, Throwable error);
}
