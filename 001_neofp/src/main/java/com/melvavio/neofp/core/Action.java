package com.melvavio.neofp.core;

/**
 * 执行动作
 * 
 *
 */
public interface Action {
	
}
