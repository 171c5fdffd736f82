package com.melvavio.neofp.channel.http;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ThemeResolver;

/**
 * Spring DispatcherServlet that stores itself in the ServletContext under its class name, so
 * that ResourceFilter and ResourceServlet can give their requests its locale and theme
 * resolvers.
 */
public class DispatchServlet extends DispatcherServlet {

	private static final long serialVersionUID = 1L;

	private LocaleResolver localeResolver;

	private ThemeResolver themeResolver;

	@Override
	protected void initStrategies(ApplicationContext context) {
		super.initStrategies(context);
		// The same beans, or defaults, the dispatcher itself uses.
		localeResolver = context.containsBean(LOCALE_RESOLVER_BEAN_NAME)
				? context.getBean(LOCALE_RESOLVER_BEAN_NAME, LocaleResolver.class)
				: getDefaultStrategy(context, LocaleResolver.class);
		themeResolver = context.containsBean(THEME_RESOLVER_BEAN_NAME)
				? context.getBean(THEME_RESOLVER_BEAN_NAME, ThemeResolver.class)
				: getDefaultStrategy(context, ThemeResolver.class);
	}

	@Override
	protected void initFrameworkServlet() throws ServletException {
		getServletContext().setAttribute(DispatchServlet.class.getName(), this);
	}

	@Override
	public void destroy() {
		getServletContext().removeAttribute(DispatchServlet.class.getName());
		super.destroy();
	}

	/**
	 * Sets the request attributes the dispatcher sets before handling a request (application
	 * context, locale and theme resolvers, theme source), for a request that does not pass
	 * through it.
	 */
	public void resetRequestAttributes(HttpServletRequest request) {
		request.setAttribute(WEB_APPLICATION_CONTEXT_ATTRIBUTE, getWebApplicationContext());
		request.setAttribute(LOCALE_RESOLVER_ATTRIBUTE, localeResolver);
		request.setAttribute(THEME_RESOLVER_ATTRIBUTE, themeResolver);
		request.setAttribute(THEME_SOURCE_ATTRIBUTE, getThemeSource());
	}
}
