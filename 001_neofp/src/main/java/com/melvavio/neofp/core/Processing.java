package com.melvavio.neofp.core;

import java.util.List;
import java.util.Map;

/**
 * 流程定义
 * 
 *
 */
public interface Processing {
    /**
     * 流程名称
     * @return
     */
	String getName();
	/**
	 * 流程属性
	 * @return
	 */
	Map<String, Object> getAttributes();

	/**
	 * 流程查找Action方法
	 * @param name 动作名称
	 * @return
	 */
	List<ActionHolder> findActions(String name);

	/**
	 * 执行器名称
	 * @return
	 */
	String getExecutor();

	/**
	 * These return names as strings, not resolved objects.
	 */
	String getInterceptors();

	String getInFields();

	String getOutFields();
}
