/*
 * Reads the return address from a request parameter and keeps a fallback copy as a request
 * attribute, both under the same configurable name.
 */
package com.melvavio.neofp.channel.http.support;

import com.melvavio.neofp.channel.http.RefererResolver;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 默认返回地址处理类
 * 
 * <p>
 * 1.解析提交页面中的返回地址
 * <p>
 * 2.页面跳转时实现返回
 * 
 * 
 */
public class DefaultRefererResolver implements RefererResolver {

	public static final String DEFAULT_PARAM_NAME = "referer";

	private String paramName = DEFAULT_PARAM_NAME;

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamName() {
		return paramName;
	}

	/**
	 * Reads from the request, not from requestMap, and drops the entry from requestMap when one is
	 * given so it does not travel on with the other request data.
	 */
	public String resolveReferer(HttpServletRequest request, Map<String, String[]> requestMap) {
		String ref = request.getParameter(paramName);
		if (requestMap != null) {
			requestMap.remove(paramName);
		}
		return ref;
	}

	public void setReferer(HttpServletRequest request) {
		// Only the first call in a request stores the value from Utils.getReferer; later calls
		// keep the stored attribute.
		String ref = (String) request.getAttribute(paramName);
		if (ref == null) {
			ref = Utils.getReferer(request);
			request.setAttribute(paramName, ref);
		}
	}
}
