/*
 * Template behind every condition here: check optionally unwraps a ConditionContext to its
 * argument, runs the beforeChecked validation hook, then returns the subclass's doCheck result;
 * and/or build composites through Conditions.
 */
package com.melvavio.neofp.util.condition;

import com.melvavio.neofp.util.ConversionException;

public abstract class AbstractCondition implements Condition {

	protected abstract boolean doCheck(Object value);

	protected void beforeChecked(Object object) throws IllegalArgumentException {

	}

	/**
	 * Final so that unwrapping and validation cannot be bypassed by subclasses.
	 */
	@Override
	public final boolean check(Object object) throws ConversionException {
		// conditions that do not handle a context only see its argument
		if (object instanceof ConditionContext && !supportContext()) {
			object = ((ConditionContext) object).getArg();
		}
		// Runs after unwrapping, so type checks see the argument rather than the context, and may
		// throw IllegalArgumentException before doCheck runs.
		beforeChecked(object);
		return doCheck(object);
	}

	@Override
	public Condition and(Condition condition) {
		return Conditions.and(this, condition);
	}

	@Override
	public Condition or(Condition condition) {
		return Conditions.or(this, condition);
	}

	@Override
	public boolean supportContext() {
		return false;
	}

}
