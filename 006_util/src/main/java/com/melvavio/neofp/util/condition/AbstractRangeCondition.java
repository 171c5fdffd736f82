/*
 * Base for range conditions: only Comparable values pass the type check, and each one goes to
 * checkRange with the comparator fixed at construction.
 */
package com.melvavio.neofp.util.condition;

import java.util.Comparator;

import org.springframework.util.Assert;

public abstract class AbstractRangeCondition extends
		AbstractTypeCheckCondition {

	/**
	 * Supplied once and passed on every checkRange call, so the ordering used for bounds comes
	 * from the constructor caller.
	 */
	private Comparator<Comparable<?>> comparator;

	public AbstractRangeCondition(Comparator<Comparable<?>> comparator) {
		super(Comparable.class);
		Assert.notNull(comparator, "Comparator cannot be null");
		this.comparator = comparator;
	}

	protected abstract boolean checkRange(Comparable<?> value,
			Comparator<Comparable<?>> comparator);

	@SuppressWarnings("unchecked")
	@Override
	protected final boolean doCheck(Object value) {
		// The inherited type check has already ensured the value is Comparable.
		return checkRange((Comparable<Object>) value, comparator);
	}

}
