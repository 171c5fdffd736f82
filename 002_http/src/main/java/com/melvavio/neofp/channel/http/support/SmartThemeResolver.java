/*
 * Resolves and stores the theme name for Spring's theme support. resolveThemeName checks a request
 * attribute, then the session, then a cookie when useCookie is on, then the default, and caches
 * session or default results in the request attribute. setThemeName writes or clears the session
 * attribute and, with cookies on, adds or removes the cookie. Cookie name and lifetime are held by
 * the CookieGenerator superclass.
 */
package com.melvavio.neofp.channel.http.support;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.util.Assert;
import org.springframework.web.servlet.ThemeResolver;
import org.springframework.web.util.CookieGenerator;
import org.springframework.web.util.WebUtils;

/**
 * 主题解析类
 * 
 * <p>
 * 1.获取配置的主题样式
 * <p>
 * 
 * 
 */
public class SmartThemeResolver extends CookieGenerator implements ThemeResolver {

	/**
	 * 默认主题
	 */
	public static final String ORIGINAL_DEFAULT_THEME = "default";

	public static final String THEME_ATTRIBUTE_NAME = SmartThemeResolver.class
			.getName()
			+ ".THEME";

	/**
	 * Same string as THEME_ATTRIBUTE_NAME, so the cookie and the session and request attributes
	 * share one name.
	 */
	public static final String DEFAULT_COOKIE_NAME = SmartThemeResolver.class
			.getName()
			+ ".THEME";
	private String defaultTheme = ORIGINAL_DEFAULT_THEME;

	/* 是否使用cookie保存主题 */
	private boolean useCookie;

	public SmartThemeResolver() {
		// The cookie lasts 30 days: 60 * 60 * 24 * 30 = 2592000 seconds.
		setCookieName(DEFAULT_COOKIE_NAME);
		// 定义cookie的过期时间
		setCookieMaxAge(60 * 60 * 24 * 30);
	}

	/**
	 * 设置默认主题
	 * 
	 * @param theme
	 */
	public void setDefaultTheme(String theme) {
		defaultTheme = theme;
	}

	public void setUseCookie(boolean useCookie) {
		this.useCookie = useCookie;
	}

	@Override
	public String resolveThemeName(HttpServletRequest request) {
		// A value set earlier in the same request wins, so later calls skip the session and cookie
		// lookups.
		String theme = (String) request.getAttribute(THEME_ATTRIBUTE_NAME);
		if (theme != null) {
			return theme;
		}
		theme = (String) WebUtils.getSessionAttribute(request,
				THEME_ATTRIBUTE_NAME);
		if (theme == null) {
			if (useCookie) {
				// 没有在session中得到，从cookie中获取
				Cookie cookie = WebUtils.getCookie(request, getCookieName());
				if (cookie != null) {
					// A cookie value is returned directly without being cached in the request
					// attribute, so each call reads the cookie again.
					return cookie.getValue();
				}
			}
		}

		// 仍没有获取到主题信息
		if (theme == null) {
			theme = defaultTheme;
		}
		// The guard covers a default theme set to null, in which case no attribute is stored and
		// null is returned.
		if (theme != null) {
			// 主题信息存储到request中
			request.setAttribute(THEME_ATTRIBUTE_NAME, theme);
		}
		return theme;
	}

	@Override
	public void setThemeName(HttpServletRequest request,
			HttpServletResponse response, String themeName) {
		if (themeName != null) {
			// 将主题内容放到session中
			setSessionAttribute(request, THEME_ATTRIBUTE_NAME, themeName);
			// 将内容放到cookie中
			if (useCookie) {
				addCookie(response, themeName);
			}
		} else {
			setSessionAttribute(request, THEME_ATTRIBUTE_NAME, null);
			// 删除cookie
			if (useCookie) {
				removeCookie(response);
			}
		}
	}

	static void setSessionAttribute(HttpServletRequest request, String name,
			Object value) {
		Assert.notNull(request, "Request must not be null");
		// A session is created to store a theme; removing one never creates a session.
		HttpSession session = request.getSession(value != null);
		if (session != null) {
			if (value != null) {
				session.setAttribute(name, value);
			} else {
				session.removeAttribute(name);
			}
		}
	}

}
