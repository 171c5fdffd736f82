/*
 * Turns a servlet request's body into a payload object, reporting failure as IcsException.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;

import javax.servlet.http.HttpServletRequest;

/**
 * 解析HTTP流
 */
public interface HttpStreamResolver {
	Object resolve(HttpServletRequest request) throws IcsException;

}
