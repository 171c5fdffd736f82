/*
 * Fills a ContextEx from an HttpServletRequest. resolveAttributes always sets the caller address
 * as the source, and adds the principal, token and client certificate only when each resolves to
 * non-null. Each value comes from a protected hook a subclass can override; resolveToken returns
 * null here, so no token is set, and postAttributes does nothing.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.ContextEx;

import java.security.Principal;
import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

/**
 * 为Context中的属性注册principal;
 * 
 */
public class DefaultContextProcessor implements ContextProcessor {

	/**
	 * Servlet request attribute under which the container exposes the client certificate chain.
	 */
	public static String JAVA_HTTP_X509 = "javax.servlet.request.X509Certificate";

	protected X509Certificate resolveCertificate(HttpServletRequest request) {
		X509Certificate[] certs = (X509Certificate[]) request
				.getAttribute(JAVA_HTTP_X509);
		// Only the first certificate of the chain is used, and an empty array counts as none.
		if (certs != null && certs.length > 0)
			return certs[0];

		return null;
	}

	protected String resolveToken(HttpServletRequest request) {
		return null;
	}

	protected Principal resolvePrincipal(HttpServletRequest request) {
		return request.getUserPrincipal();
	}

	/**
	 * 访问用户真实IP
	 * 
	 * @return ip
	 */
	protected String resovleRemoteAddress(HttpServletRequest request) {
		// Headers are tried in the order x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP; a
		// missing, empty or "unknown" value in any case falls through, and the socket address is
		// the last resort. The header text is returned as is, so a comma-separated chain stays one
		// string.
		String ip = request.getHeader("x-forwarded-for");

		if (ip != null && ip.length() > 0
				&& !"unknown".equalsIgnoreCase(ip)) {
			return ip;
		}

		ip = request.getHeader("Proxy-Client-IP");

		if (ip != null && ip.length() > 0
				&& !"unknown".equalsIgnoreCase(ip)) {
			return ip;
		}

		ip = request.getHeader("WL-Proxy-Client-IP");
		if (ip != null && ip.length() > 0
				&& !"unknown".equalsIgnoreCase(ip)) {
			return ip;
		}

		ip = request.getRemoteAddr();

		return ip;

	}

	public void resolveAttributes(ContextEx ctx, HttpServletRequest req) {
		ctx.setAttribute(Context.ATTR_SOURCE, resovleRemoteAddress(req));

		Principal principal = resolvePrincipal(req);

		if (principal != null)
			ctx.setAttribute(Context.ATTR_PRINCIPAL, principal);

		String token = resolveToken(req);
		if (token != null)
			ctx.setAttribute(Context.ATTR_TOKEN, token);

		X509Certificate cert = resolveCertificate(req);
		if (cert != null)
			ctx.setAttribute(Context.ATTR_CERT, cert);

	}

	public void postAttributes(ContextEx ctx, HttpServletRequest req) {
	}
}
