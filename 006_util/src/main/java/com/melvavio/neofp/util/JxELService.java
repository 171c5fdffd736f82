package com.melvavio.neofp.util;

import java.beans.FeatureDescriptor;
import java.util.Iterator;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ELResolver;
import javax.el.ExpressionFactory;
import javax.el.PropertyNotFoundException;
import javax.el.StandardELContext;

/**
 * Evaluates Unified EL expressions (<code>${...}</code>) on a root bean and a map of variables.
 */
public class JxELService {

	/**
	 * Supplies the expression factory and the EL context of an evaluation.
	 */
	public interface Factory {
		ExpressionFactory getExpressionFactory(Object bean);

		ELContext getELContext(Object bean, Map<String, Object> vars);
	}

	/**
	 * One shared factory; a top-level name is looked up in the variables first, then as a property
	 * of the bean, and is null when neither has it and it names no class.
	 */
	public static final Factory DEFAULT_FACTORY = new Factory() {
		// Created once and shared by every evaluation through this factory.
		private final ExpressionFactory expressionFactory = ExpressionFactory.newInstance();

		public ExpressionFactory getExpressionFactory(Object bean) {
			return expressionFactory;
		}

		public ELContext getELContext(Object bean, Map<String, Object> vars) {
			// A new context per call, so one evaluation's bean and variables never reach another.
			StandardELContext context = new StandardELContext(expressionFactory);
			// This resolver answers only top-level names; nested properties go to the context's
			// standard resolvers.
			context.addELResolver(new RootResolver(bean, vars));
			return context;
		}
	};

	private final Factory factory;

	public JxELService(Factory factory) {
		this.factory = factory;
	}

	public Object get(String expression, Class<?> type, Object bean, Map<String, Object> vars) {
		ELContext context = factory.getELContext(bean, vars);
		// The same context parses and evaluates the expression, and type is the coercion target of
		// the result.
		return factory.getExpressionFactory(bean).createValueExpression(context, expression, type)
				.getValue(context);
	}

	/**
	 * Resolves the names that start an expression; properties of the values found are left to
	 * the standard resolvers.
	 */
	private static class RootResolver extends ELResolver {
		private final Object bean;
		private final Map<String, Object> vars;

		RootResolver(Object bean, Map<String, Object> vars) {
			this.bean = bean;
			this.vars = vars;
		}

		@Override
		public Object getValue(ELContext context, Object base, Object property) {
			// Only names that start an expression have no base. For any other property, resolution
			// stays unmarked so later resolvers run.
			if (base != null || property == null) {
				return null;
			}
			String name = property.toString();
			// containsKey, not a null check: a variable set to null still hides a bean property of
			// the same name.
			if (vars != null && vars.containsKey(name)) {
				context.setPropertyResolved(true);
				return vars.get(name);
			}
			if (bean != null) {
				try {
					// Asks the context's full resolver chain with the bean as base. This resolver
					// skips any call with a base, so there is no recursion.
					return context.getELResolver().getValue(context, bean, name);
				} catch (PropertyNotFoundException ex) {
					// the bean has no such property
				}
			}
			// An unknown name is null, as in JSP, unless it names a class such as Math.
			context.setPropertyResolved(context.getImportHandler().resolveClass(name) == null);
			return null;
		}

		@Override
		public Class<?> getType(ELContext context, Object base, Object property) {
			return null;
		}

		@Override
		public void setValue(ELContext context, Object base, Object property, Object value) {
		}

		@Override
		public boolean isReadOnly(ELContext context, Object base, Object property) {
			// Read-only: setValue ignores every write.
			return true;
		}

		@Override
		public Iterator<FeatureDescriptor> getFeatureDescriptors(ELContext context, Object base) {
			return null;
		}

		@Override
		public Class<?> getCommonPropertyType(ELContext context, Object base) {
			// Top-level names are always strings.
			return (base == null) ? String.class : null;
		}
	}
}
