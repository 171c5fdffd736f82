/*
 * Reads the request text from one request parameter, named REQ_MESSAGE unless set otherwise. When
 * the parameter is absent it returns an empty string instead of null.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;

import javax.servlet.http.HttpServletRequest;

public class JsonStreamResolver implements HttpStreamResolver {
	private String  jsonRequestKey = "REQ_MESSAGE";

	public void setJsonRequestKey(String requestKey) {
		this.jsonRequestKey = requestKey;
	}

	@Override
	public String resolve(HttpServletRequest request) throws IcsException {
		String jsonStr = request.getParameter(jsonRequestKey);
		if(jsonStr == null)
			jsonStr = "";
		return jsonStr;
	}

}
