package com.melvavio.neofp.util.condition;

import java.util.Collection;

import org.springframework.util.Assert;

/**
 * A condition made of child conditions, which subclasses combine in doCheck.
 */
public abstract class AbstractCompoundCondition extends AbstractCondition {

	protected Condition[] conditions;

	protected AbstractCompoundCondition(Condition[] conditions) {
		// Checked here so both constructors reject a null; null elements are not checked.
		Assert.notNull(conditions, "Conditions cannot be null");
		this.conditions = conditions;
	}

	protected AbstractCompoundCondition(Collection<Condition> conditions) {
		// Copies into a new array, so later changes to the collection are not seen. A null
		// collection fails before the assertion.
		this(conditions.toArray(new Condition[conditions.size()]));
	}

	/**
	 * True when any child handles a context, so the context reaches that child; the other children
	 * take its argument themselves.
	 */
	public boolean supportContext() {
		// With no children this returns false.
		for (Condition condition : conditions) {
			if (condition.supportContext()) {
				return true;
			}
		}
		return false;
	}
}
