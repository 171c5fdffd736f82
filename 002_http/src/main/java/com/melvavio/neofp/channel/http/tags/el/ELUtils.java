/*
 * Evaluates EL expressions for JSP tags. A check made once at class load decides between the older
 * JSP ExpressionEvaluator path and a JxELService engine. That engine's ELFactory takes the
 * expression factory and EL context from the JSP container where it can, and otherwise falls back
 * to JxELService defaults.
 */
package com.melvavio.neofp.channel.http.tags.el;

import com.melvavio.neofp.util.JxELService;

import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.servlet.ServletContext;
import javax.servlet.jsp.JspApplicationContext;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ELException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ELUtils {
	private static Logger logger = LoggerFactory.getLogger(ELUtils.class);

	/**
	 * Computed once when the class loads; both get and ELFactory read it.
	 */
	private static boolean expressionFactoryAvailable = isExpressionFactoryAvailable();

	static boolean isExpressionFactoryAvailable() {
		try {
			JspFactory factory = JspFactory.getDefaultFactory();
			if (factory != null) {
				Class<? extends JspFactory> factoryClass = factory.getClass();

				// getMethod throws rather than returning null, so a missing method ends in the
				// catch and yields false.
				if (factoryClass.getMethod("getJspApplicationContext",
						new Class[] { ServletContext.class }) != null) {
					logger.info("Found JSP 2.1 ExpressionFactory");
					return true;
				}
			}
		} catch (Throwable ex) {
			logger.warn("Could not obtain JSP 2.1 ExpressionFactory", ex);
		}

		return false;
	}

	static class ELFactory implements JxELService.Factory {
		JspContext ctx;

		ELFactory(JspContext ctx) {
			this.ctx = ctx;
		}

		public ExpressionFactory getExpressionFactory(Object bean) {
			if (ELUtils.expressionFactoryAvailable) {
				JspApplicationContext context;

				// A factory built with a page context uses that context's servlet context whatever
				// the bean is; the cast requires the JspContext to be a PageContext.
				if (this.ctx != null) {

					context = JspFactory.getDefaultFactory()
							.getJspApplicationContext(
									((PageContext) this.ctx)
											.getServletContext());

					return context.getExpressionFactory();
				}

				if ((bean instanceof JspContext)) {
					JspContext c = (JspContext) bean;
					context = JspFactory.getDefaultFactory()
							.getJspApplicationContext(
									((PageContext) c).getServletContext());
					return context.getExpressionFactory();
				}
			}

			return JxELService.DEFAULT_FACTORY.getExpressionFactory(bean);
		}

		/**
		 * The JSP EL context is used only when the bean is itself a JspContext; otherwise the
		 * defaults build one from bean and vars.
		 */
		public ELContext getELContext(Object bean, Map<String, Object> vars) {
			if ((ELUtils.expressionFactoryAvailable)
					&& ((bean instanceof JspContext))) {
				JspContext c = (JspContext) bean;
				return c.getELContext();
			}

			return JxELService.DEFAULT_FACTORY.getELContext(bean, vars);
		}
	}

	static JxELService ENGINE = new JxELService(new ELFactory(null));

	public static Object get(String expr, Object context, JspContext ctx) {
		return get(expr, Object.class, context, ctx);
	}

	public static Object get(String expr, Class<?> clazz, Object context,
			JspContext ctx) {
		// Without the JSP 2.1 factory, ctx must be non-null, and evaluation errors are rethrown
		// unchecked.
		if (!expressionFactoryAvailable) {
			try {
				return ctx.getExpressionEvaluator().evaluate(expr, clazz,
						ctx.getVariableResolver(), null);
			} catch (ELException e) {
				throw new IllegalStateException(e);
			}
		}

		// The shared engine carries no page context. A per-call engine is built only when ctx is
		// given and differs from context; for example, get(expr, null, page) builds one and then
		// evaluates against page.
		JxELService engine = ENGINE;
		if ((ctx != null) && (ctx != context)) {
			engine = new JxELService(new ELFactory(ctx));
		}

		if (context == null) {
			context = ctx;
		}

		return engine.get(expr, clazz, context, null);
	}
}
