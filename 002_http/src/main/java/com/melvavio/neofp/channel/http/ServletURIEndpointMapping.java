/*
 * Connects URI endpoint mapping to Spring MVC as both handler mapping and handler adapter.
 * getHandler resolves an Endpoint from the path within the servlet, using a context with no
 * response, and wraps it with the configured interceptors. handle runs that endpoint with a fresh
 * request-and-response context. A Map payload becomes a ModelAndView whose view name comes from
 * the ViewNameResolver.
 */
package com.melvavio.neofp.channel.http;

import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.Endpoint;
import com.melvavio.neofp.channel.URIEndpointMapping;
import com.melvavio.neofp.channel.http.support.DefaultViewNameResolver;
import com.melvavio.neofp.channel.http.support.Utils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerAdapter;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.ModelAndView;

public class ServletURIEndpointMapping extends URIEndpointMapping<HttpServletRequest, HttpServletResponse> implements HandlerMapping, HandlerAdapter {
	
	/**
	 * Passed unchanged into each HandlerExecutionChain, and may be null.
	 */
	private HandlerInterceptor[] interceptors;
	
	/**
	 * A default resolver, which can be replaced through the setter.
	 */
	private ViewNameResolver viewNameResolver = new DefaultViewNameResolver();
	
	public void setHandlerInterceptors(HandlerInterceptor[] interceptors) {
		this.interceptors = interceptors;
	}
	
	public void setViewNameResolver(ViewNameResolver viewNameResolver) {
		this.viewNameResolver = viewNameResolver;
	}

	@Override
	protected String getURIString(ChannelContext<HttpServletRequest, HttpServletResponse> ctx) {
		return Utils.getPathInServlet(ctx.getRequest());
	}

	@Override
	public HandlerExecutionChain getHandler(HttpServletRequest request) throws Exception {
		// Mapping needs only the request, so the response is left null.
		Endpoint<HttpServletRequest, HttpServletResponse> endpoint = mapping(new ServletChannelContext(request, null));
		return new HandlerExecutionChain(endpoint, interceptors);
	}
	
	@Override
	public long getLastModified(HttpServletRequest request, Object handler) {
		// -1 tells Spring that last-modified checks are not supported.
		return -1;
	}

	@SuppressWarnings({ "unchecked", "finally" })
	@Override
	public ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		
		Endpoint<HttpServletRequest, HttpServletResponse> endp = (Endpoint<HttpServletRequest, HttpServletResponse>) handler;
		
		ServletChannelContext ctx = new ServletChannelContext(request, response);
		
		Throwable error = null;
		
		// A value returned from the finally block replaces the rethrown error, so the caller gets
		// the view instead of the exception.
		try {
			endp.service(ctx);
		}catch(Throwable e) {
			if(com.melvavio.neofp.support.Utils.shouldLogging(e)) {
				log.error("servlet service error", e);
			}
			
			error = e;
			throw e;
		}finally {
			// A committed response has already been written, so returning null stops Spring from
			// rendering a view.
			if(ctx.getResponse().isCommitted()) {
				return null;
			}
			// A Map payload becomes the model and picks the view. Any other payload renders
			// nothing, and an error then goes on to the servlet.
			if(ctx.getResponsePalyload() instanceof Map) {
				return new ModelAndView(
					resolveView(request, (Map<String, Object>) ctx.getResponsePalyload(), ctx.getState(), error),
					(Map<String, Object>) ctx.getResponsePalyload()
				);
			}
		}
		
		return null;
	}
	
	/**
	 * Subclasses can override this to pick views without a ViewNameResolver.
	 */
	protected String resolveView(HttpServletRequest request, Map<String, Object> data, String state, Throwable t) {
		return viewNameResolver.getViewName(request, data, state, t);
	}

	@Override
	public boolean supports(Object handler) {
		// Only Endpoint handlers are accepted, which keeps the cast in handle valid.
		return handler instanceof Endpoint;
	}

}
