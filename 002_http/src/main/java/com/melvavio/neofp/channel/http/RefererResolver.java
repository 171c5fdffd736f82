package com.melvavio.neofp.channel.http;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface RefererResolver {

	/**
	 * 获取Referer
	 * @param request
	 * @param requestData  请求数据(请求Header和请求Body)
	 * @return
	 */
	String resolveReferer(HttpServletRequest request, Map<String, String[]> requestData);
	
	/**
	 * 设置正确的Referer（注意：设置Referer后，应该尽可能在访问request获取参数前调用）
	 * @param request
	 */
	void setReferer(HttpServletRequest request);
	
}
