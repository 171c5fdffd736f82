/*
 * Serves theme- and locale-specific static files by rewriting matching request paths into a folder
 * under a prefix and forwarding to them, while every other request goes on down the filter chain.
 * init reads the path, useLocale, encoding and prefix init parameters into fields and keeps the
 * ServletContext, which doFilter later reads to find the DispatchServlet. init therefore has to
 * run before doFilter. doFilter sets the request encoding, sends favicon requests to a fixed file,
 * rejects ".." segments, rebuilds the path from theme and locale, sets a content type, and then
 * forwards.
 */
package com.melvavio.neofp.channel.http;

import com.melvavio.neofp.channel.http.support.MimeTypes;
import com.melvavio.neofp.channel.http.support.Utils;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.ui.context.Theme;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.support.RequestContextUtils;

public class ResourceFilter implements Filter {
	
	private static final Logger logger = LoggerFactory.getLogger(ResourceFilter.class);

	private ServletContext servletContext;
	
	/**
	 * Root that forwarded paths are built under. A RequestDispatcher forward can reach files under
	 * /WEB-INF even though clients cannot request them directly.
	 */
	private String prefix = "/WEB-INF";
	
	/**
	 * Marker that identifies a resource request and begins the rebuilt path. init makes sure it
	 * always ends with '/'.
	 */
	private String path = "/themes/";
	
	/**
	 * When true, a locale folder is inserted between the prefix and the marker.
	 */
	private boolean useLocale = true;
	
	/**
	 * An empty value skips the encoding step altogether.
	 */
	private String encoding = "UTF-8";

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest request = (HttpServletRequest) servletRequest;

		HttpServletResponse response = (HttpServletResponse) servletResponse;
		
		// The encoding must be set before anything reads parameters or the body, because after
		// that it no longer takes effect.
		if(StringUtils.hasText(encoding)) {
			String encoding = request.getCharacterEncoding();
			request.setCharacterEncoding(this.encoding);
			if(logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("change encoding: ").append(encoding).append(" -> ").append(this.encoding).toString());
			}
		}
		
		String path = Utils.getPathInServlet(request);
		
		// The name may appear anywhere in the path, and every match is sent to prefix +
		// "/favicon.ico" with theme and locale ignored.
		if(path.indexOf("favicon.ico") != -1) {
			request.getRequestDispatcher(new StringBuilder(prefix).append("/favicon.ico").toString()).forward(servletRequest, servletResponse);
			return;
		}

		// The marker can occur anywhere in the path, not only at its start. For
		// "/app/themes/x/a.css" resIndex is 4.
		int resIndex = path.indexOf(this.path);
		
		if(resIndex == -1) {
			chain.doFilter(servletRequest, servletResponse);
			return;
		}
		
		// This check runs before the forward target is built, so no path can climb out of the
		// prefix folder.
		if(hasParentSegment(path)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		// This only has an effect when a DispatchServlet has stored itself under its class name.
		// Its attributes are reset before the theme and locale are read.
		DispatchServlet mainServlet = (DispatchServlet) servletContext.getAttribute(DispatchServlet.class.getName());
		
		if(mainServlet != null) {
			mainServlet.resetRequestAttributes(request);
		}
		
		// Drops everything before the marker, so the path starts with it: "/app/themes/x/a.css"
		// becomes "/themes/x/a.css".
		if(resIndex > 0) {
			path = path.substring(resIndex);
		}
		
		Theme theme = RequestContextUtils.getTheme(request);
		
		// Swaps the first segment after the folder for the current theme name, e.g.
		// "/themes/blue/a.css" with theme "red" gives "/themes/red/a.css". A path with no '/'
		// after that segment names no theme file and gets a 404.
		if(theme != null) {
			path = path.substring(this.path.length());
			if(path.indexOf('/') == -1) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			path = path.substring(path.indexOf('/'));
			path = new StringBuilder(this.path).append(theme.getName()).append(path).toString();
		}
		
		// With prefix "/WEB-INF" and locale en_US, "/themes/red/a.css" becomes
		// "/WEB-INF/en_US/themes/red/a.css".
		if(this.useLocale) {
			Locale locale = RequestContextUtils.getLocale(request);
			
			path = new StringBuilder(prefix).append("/").append(locale).append(path).toString();
		}else {
			path = new StringBuilder(prefix).append(path).toString();
		}
		
		// The type is looked up from the final path. When none is found, the header is left for
		// the container to set.
		MediaType mimeType = MimeTypes.getMediaType(path);
		
		if(mimeType != null) {
			response.setContentType(mimeType.toString());
		}
		
		request.getRequestDispatcher(path).forward(servletRequest, servletResponse);
		
		// Commits whatever the forwarded resource wrote.
		response.flushBuffer();
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		String path = filterConfig.getInitParameter("path");
		
		if(StringUtils.hasText(path)) {
			// Adds the missing trailing slash, so "/skins" becomes "/skins/".
			this.path = path.endsWith("/") ? path : new StringBuilder(path).append("/").toString();
		}
		
		String useLocale = filterConfig.getInitParameter("useLocale");
		
		if(StringUtils.hasText(useLocale)) {
			this.useLocale = Boolean.parseBoolean(useLocale);
		}
		
		String encoding = filterConfig.getInitParameter("encoding");
		
		if(StringUtils.hasText(encoding)) {
			this.encoding = encoding;
		}
		
		String prefix = filterConfig.getInitParameter("prefix");
		
		// Unlike the other parameters, an empty string is accepted here, and it removes the prefix
		// from built paths.
		if(prefix != null) {
			this.prefix = prefix;
		}

		servletContext = filterConfig.getServletContext();
	}

	@Override
	public void destroy() {
		servletContext = null;
	}
	
	/**
	 * Backslashes count as separators, so "/themes/a\..\b" is caught. Only a segment that is
	 * exactly ".." matches, so "..." passes.
	 */
	private static boolean hasParentSegment(String path) {
		for(String segment : StringUtils.delimitedListToStringArray(path.replace('\\', '/'), "/")) {
			if("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

}
