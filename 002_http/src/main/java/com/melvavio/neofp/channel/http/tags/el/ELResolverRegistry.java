/*
 * Registers a configured array of EL resolvers with the JSP application context of the injected
 * servlet context, once Spring has set both properties and calls afterPropertiesSet.
 */
package com.melvavio.neofp.channel.http.tags.el;

import javax.el.ELResolver;
import javax.servlet.ServletContext;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspFactory;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.context.ServletContextAware;

public class ELResolverRegistry implements ServletContextAware,
		InitializingBean {
	private ServletContext servletContext;
	private ELResolver[] resolvers;

	public void setResolvers(ELResolver[] resolvers) {
		this.resolvers = resolvers;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * Relies on setServletContext having run first; a null or empty array returns before the JSP
	 * factory is touched, otherwise each resolver is added in array order and logged.
	 */
	public void afterPropertiesSet() throws Exception {
		if ((this.resolvers == null) || (this.resolvers.length == 0)) {
			return;
		}

		JspApplicationContext jspContext = JspFactory.getDefaultFactory()
				.getJspApplicationContext(this.servletContext);

		for (ELResolver resolver : this.resolvers) {
			jspContext.addELResolver(resolver);
			this.servletContext.log("ELResolver registered [" + resolver + "]");
		}
	}
}
