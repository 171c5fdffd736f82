package com.melvavio.neofp.core;

/**
 * 动作执行接口
 * 
 *
 */
public interface Executable {
	/**
	 * 执行动作，动作处理的上下文为context
	 * 
	 * @param context 上下文
	 * @throws CoreException
	 * @throws CoreRuntimeException
	 */
	void execute(Context context) throws CoreException, CoreRuntimeException;
}
