/*
 * Wraps a servlet request and response as a channel context. Its toString shows the class name and
 * request URI, for example "...ServletChannelContext[/app/x]". The response can be null when the
 * context is built only for mapping.
 */
package com.melvavio.neofp.channel.http;

import com.melvavio.neofp.channel.DefaultChannelContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletChannelContext extends DefaultChannelContext<HttpServletRequest, HttpServletResponse> {

	public ServletChannelContext(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(this.getClass().getName()).append("[");
		buffer.append(getRequest().getRequestURI());
		buffer.append("]");
		
		return buffer.toString();
	}
	
}
