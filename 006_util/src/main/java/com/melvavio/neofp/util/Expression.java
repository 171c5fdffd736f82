package com.melvavio.neofp.util;

import java.util.Map;

/**
 * Evaluates EL expressions such as <code>${amount > 0}</code>: names come from the variables
 * first, then from the root bean's properties.
 */
public class Expression {

	/**
	 * One shared evaluator: its expression factory is created once, and a new context is made per
	 * call.
	 */
	public static final Expression DEFAULT = new Expression(new JxELService(JxELService.DEFAULT_FACTORY));

	private final JxELService service;

	private Expression(JxELService service) {
		this.service = service;
	}

	/**
	 * Root and variables may each be null.
	 */
	public Object getValue(String expression, Object root, Map<String, Object> vars) {
		// Object.class as the target type leaves the result as EL produced it.
		return service.get(expression, Object.class, root, vars);
	}
}
