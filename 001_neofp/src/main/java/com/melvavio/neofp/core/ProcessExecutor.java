package com.melvavio.neofp.core;

/**
 * 流程执行器
 * 
 *
 */
public interface ProcessExecutor extends Executable {
	/**
	 * 执行器名称
	 * 
	 * @return
	 */
	String getName();

}
