package com.melvavio.neofp.core;

/**
 * 核心分发器
 * 
 *
 */
public interface Dispatcher {
	/**
	 * 分发业务流程
	 * 
	 * @param context
	 * @throws CoreException
	 * @throws CoreRuntimeException
	 */
	void dispatch(Context context) throws CoreException, CoreRuntimeException;

}
