/*
 * Serves theme- and locale-specific static files the same way ResourceFilter builds their paths,
 * but as a servlet that reads the file itself. Favicon requests are still forwarded. Any other
 * request either has its rewritten path loaded from the ServletContext and its bytes written to
 * the response, or gets a 404 when the marker is missing. init reads the same four init
 * parameters, and doGet uses them on each request. POST always fails.
 */
package com.melvavio.neofp.channel.http;

import com.melvavio.neofp.channel.http.support.MimeTypes;
import com.melvavio.neofp.channel.http.support.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.ui.context.Theme;
import org.springframework.util.StringUtils;
import org.springframework.web.servlet.support.RequestContextUtils;

public class ResourceServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(ResourceFilter.class);

	/**
	 * Root for the resource paths that are read; files under /WEB-INF can be loaded through the
	 * ServletContext.
	 */
	private String prefix = "/WEB-INF";
	
	private String path = "/themes/";
	
	/**
	 * When true, a locale folder goes between the prefix and the marker.
	 */
	private boolean useLocale = true;
	
	/**
	 * Applied to each request before it is read; an empty value turns it off.
	 */
	private String encoding = "UTF-8";
	
	/**
	 * 初始化
	 * @throws ServletException 
	 */
	public final void init() throws ServletException {

		ServletConfig config = getServletConfig();

		String path = config.getInitParameter("path");
		if(StringUtils.hasText(path)) {
			// "/skins" becomes "/skins/", so substrings taken against this.path stay aligned.
			this.path = path.endsWith("/") ? path : new StringBuilder(path).append("/").toString();
		}
		
		String useLocale = config.getInitParameter("useLocale");
		
		if(StringUtils.hasText(useLocale)) {
			this.useLocale = Boolean.parseBoolean(useLocale);
		}
		
		String encoding = config.getInitParameter("encoding");
		
		if(StringUtils.hasText(encoding)) {
			this.encoding = encoding;
		}
		
		String prefix = config.getInitParameter("prefix");
		
		// Only null is rejected, so an empty prefix removes the root from built paths.
		if(prefix != null) {
			this.prefix = prefix;
		}
	}
	
	/**
	 * Reads the context through the config on every call, and returns null while no config has
	 * been set.
	 */
	public ServletContext getServletContext() {
		return getServletConfig() != null ? getServletConfig().getServletContext() : null;
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Set before any parameter or body access, since the request ignores it after that.
		if(StringUtils.hasText(encoding)) {
			String encoding = request.getCharacterEncoding();
			
			request.setCharacterEncoding(this.encoding);
			
			if(logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("change encoding: ").append(encoding).append(" -> ").append(this.encoding).toString());
			}
		}
		
		String path = Utils.getPathInServlet(request);
		
		// Any path containing this name gets the single prefix-level favicon, whatever the theme
		// or locale.
		if(path.indexOf("favicon.ico") != -1) {
			request.getRequestDispatcher(new StringBuilder(prefix).append("/favicon.ico").toString()).forward(request, response);
			return;
		}

		// A path without the folder, or with a ".." segment, gets a 404.
		int resIndex = path.indexOf(this.path);
		
		if(resIndex == -1 || hasParentSegment(path)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		// This step runs only if a DispatchServlet has registered itself under its class name. Its
		// attributes are reset before the theme and locale lookups.
		DispatchServlet mainServlet = (DispatchServlet) getServletContext().getAttribute(DispatchServlet.class.getName());
		
		if(mainServlet != null) {
			mainServlet.resetRequestAttributes(request);
		}
		
		// Trims the path so it starts at the marker: "/app/themes/x/a.css" becomes
		// "/themes/x/a.css".
		if(resIndex > 0) {
			path = path.substring(resIndex);
		}
		
		Theme theme = RequestContextUtils.getTheme(request);
		
		// Replaces the first segment after the folder with the theme name. If no '/' follows it,
		// the path names no theme file and gets a 404.
		if(theme != null) {
			path = path.substring(this.path.length());
			if(path.indexOf('/') == -1) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			path = path.substring(path.indexOf('/'));
			path = new StringBuilder(this.path).append(theme.getName()).append(path).toString();
		}
		
		// With locale fr and no theme, "/themes/x/a.css" becomes "/WEB-INF/fr/themes/x/a.css".
		if(this.useLocale) {
			Locale locale = RequestContextUtils.getLocale(request);
			path = new StringBuilder(prefix).append("/").append(locale).append(path).toString();
		}else {
			path = new StringBuilder(prefix).append(path).toString();
		}
		
		// Content type comes from the built path; a null result leaves it unset.
		MediaType mimeType = MimeTypes.getMediaType(path);
		
		if(mimeType != null) {
			response.setContentType(mimeType.toString());
		}
		
		// A missing resource logs a warning and gets a 404.
		InputStream in = getServletContext().getResourceAsStream(path);
		
		if(in == null) {
			if(logger.isWarnEnabled()) {
				logger.warn("invalid resource link, resource not found: {}", path);
			}
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		// The stream is closed in finally, so it is released even if reading throws.
		byte[] bytes;
		try {
			bytes = getBytes(in);
		} finally {
			in.close();
		}
		
		// The whole file is held in memory and written in one call, with no Content-Length set.
		response.getOutputStream().write(bytes);
		response.getOutputStream().flush();
	}
	
	/**
	 * Every POST fails with a ServletException and does not get an HTTP error code.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		throw new ServletException("resource cannot use POST");
	}
	
	private static boolean hasParentSegment(String path) {
		for(String segment : StringUtils.delimitedListToStringArray(path.replace('\\', '/'), "/")) {
			if("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns 0 or less. An empty resource gives an empty
	 * array.
	 */
	static byte[] getBytes(InputStream in) throws IOException {
		
		ByteArrayOutputStream temp = new ByteArrayOutputStream(1024);
		
		byte[] buf = new byte[1024];
		
		int count = 0;

		while ((count = in.read(buf)) > 0) {
			temp.write(buf, 0, count);
		}
		
		return temp.toByteArray();
	}
	
}
