package com.melvavio.neofp.channel.http;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ViewNameResolver {

	/**
	 * 返回视图名称
	 * @param request 请求对象
	 * @param data 模型字典
	 * @param state 端点执行状态
	 * @param t 异常对象
	 * @return
	 */
	String getViewName(HttpServletRequest request, Map<String, Object> data, String state, Throwable t);
	
}
