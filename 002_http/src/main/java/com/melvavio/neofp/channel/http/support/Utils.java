package com.melvavio.neofp.channel.http.support;

import com.melvavio.neofp.channel.http.RefererResolver;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UrlPathHelper;

/**
 * Request helpers shared by the servlet channel.
 */
public class Utils {

	private static final UrlPathHelper pathHelper = new UrlPathHelper();

	private static final RefererResolver defaultRefererResolver = new DefaultRefererResolver();

	private Utils() {

	}

	public static UrlPathHelper getPathHelper() {
		return pathHelper;
	}

	/**
	 * The request path within the web application, e.g. "/shop/order.do" for
	 * "/ctx/shop/order.do".
	 */
	public static String getPathInServlet(HttpServletRequest request) {
		return pathHelper.getPathWithinApplication(request);
	}

	/**
	 * The process id named by the request path: its file name without extension, e.g. "order"
	 * for "/shop/order.do".
	 */
	public static String getIdentity(HttpServletRequest request) {
		return StringUtils.stripFilenameExtension(StringUtils.getFilename(getPathInServlet(request)));
	}

	/**
	 * The RefererResolver bean of the request's web application context, else a
	 * DefaultRefererResolver.
	 */
	public static RefererResolver getRefererResolver(HttpServletRequest request) {
		WebApplicationContext context = RequestContextUtils.findWebApplicationContext(request);
		if (context == null) {
			return defaultRefererResolver;
		}
		return context.getBeanProvider(RefererResolver.class).getIfAvailable(() -> defaultRefererResolver);
	}

	/**
	 * The page that led to this request (the "Referer" header) as a path within the web
	 * application, e.g. "/shop/input.do"; the header as sent when it points elsewhere, null
	 * without one.
	 */
	public static String getReferer(HttpServletRequest request) {
		String referer = request.getHeader("Referer");
		if (referer == null) {
			return null;
		}
		String path = UriComponentsBuilder.fromUriString(referer).build().getPath();
		String contextPath = request.getContextPath();
		if (path == null || !path.startsWith(contextPath + "/")) {
			return referer;
		}
		return path.substring(contextPath.length());
	}
}
