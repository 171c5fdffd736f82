/*
 * Resolves the request's locale from, in order, a request attribute, the session, an optional
 * cookie, and then the configured default or the request's own locale, and keeps the result in the
 * request attribute. setLocale writes the locale to the same request and session key. With
 * useCookie set, it also adds or removes a cookie through the CookieGenerator this class extends.
 * The attribute name and the default cookie name are both the class name plus ".LOCALE".
 */
package com.melvavio.neofp.channel.http.support;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.util.CookieGenerator;
import org.springframework.web.util.WebUtils;

/**
 * 区域解析类
 * 
 * <p>
 * 1.依次从request、session、cookie中获取区域，否则取默认区域或请求的区域
 * <p>
 * 
 * @see SmartThemeResolver
 */
public class SmartLocaleResolver extends CookieGenerator implements LocaleResolver {

	public static final String LOCALE_ATTRIBUTE_NAME = SmartLocaleResolver.class
			.getName()
			+ ".LOCALE";

	public static final String DEFAULT_COOKIE_NAME = SmartLocaleResolver.class
			.getName()
			+ ".LOCALE";

	/* 默认区域，为空时取请求的区域 */
	private Locale defaultLocale;

	/* 是否使用cookie保存区域 */
	private boolean useCookie;

	public SmartLocaleResolver() {
		// The cookie name defaults to DEFAULT_COOKIE_NAME, and its max age to 60*60*24*30 =
		// 2,592,000 seconds, 30 days; both can be changed through the inherited setters.
		setCookieName(DEFAULT_COOKIE_NAME);
		// 定义cookie的过期时间
		setCookieMaxAge(60 * 60 * 24 * 30);
	}

	/**
	 * 设置默认区域
	 * 
	 * @param locale
	 */
	public void setDefaultLocale(Locale locale) {
		defaultLocale = locale;
	}

	public void setUseCookie(boolean useCookie) {
		// False by default; while it is false, resolveLocale never reads the cookie and setLocale
		// never writes it.
		this.useCookie = useCookie;
	}

	@Override
	public Locale resolveLocale(HttpServletRequest request) {
		// The request attribute holds the resolved locale, so later calls in the same request skip
		// the session and cookie.
		Locale locale = (Locale) request.getAttribute(LOCALE_ATTRIBUTE_NAME);
		if (locale != null) {
			return locale;
		}
		locale = (Locale) WebUtils.getSessionAttribute(request,
				LOCALE_ATTRIBUTE_NAME);
		// The cookie is read only when the session has no locale, so a session locale wins over
		// the cookie.
		if (locale == null && useCookie) {
			// 没有在session中得到，从cookie中获取
			Cookie cookie = WebUtils.getCookie(request, getCookieName());
			if (cookie != null) {
				// The cookie holds Locale.toString as written by setLocale, e.g. en_US, which
				// parseLocale turns back into a Locale.
				locale = StringUtils.parseLocale(cookie.getValue());
			}
		}

		// 仍没有获取到区域信息
		if (locale == null) {
			// defaultLocale, when set, wins over the locale the client sends with the request.
			locale = defaultLocale != null ? defaultLocale : request.getLocale();
		}
		// 区域信息存储到request中
		request.setAttribute(LOCALE_ATTRIBUTE_NAME, locale);
		return locale;
	}

	@Override
	public void setLocale(HttpServletRequest request,
			HttpServletResponse response, Locale locale) {
		// The new locale also replaces the one held for this request.
		request.setAttribute(LOCALE_ATTRIBUTE_NAME, locale);
		// 将区域放到session中，为null时删除
		WebUtils.setSessionAttribute(request, LOCALE_ATTRIBUTE_NAME, locale);
		if (useCookie) {
			// A null locale removes the cookie, just as the session entry is removed above.
			if (locale != null) {
				addCookie(response, locale.toString());
			} else {
				removeCookie(response);
			}
		}
	}

}
