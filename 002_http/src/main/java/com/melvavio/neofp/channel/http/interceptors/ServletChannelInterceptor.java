/*
 * Binds ChannelInterceptor to the servlet request and response types, which is what the HTTP
 * interceptors implement.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.channel.ChannelInterceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ServletChannelInterceptor extends ChannelInterceptor<HttpServletRequest, HttpServletResponse> {
}
