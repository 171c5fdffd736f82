/*
 * Rejects any value whose class is not one of the configured types or their subtypes, before
 * doCheck runs.
 */
package com.melvavio.neofp.util.condition;

import java.util.Arrays;

public abstract class AbstractTypeCheckCondition extends AbstractCondition {

	private Class<?>[] types;

	public AbstractTypeCheckCondition(Class<?> type) {
		this(new Class<?>[] { type });
	}

	public AbstractTypeCheckCondition(Class<?>[] types) {
		this.types = types;
	}

	@Override
	protected void beforeChecked(Object object) {
		for (int i = 0; i < this.types.length; i++) {
			// Subtypes also match: for types Date and Calendar, a GregorianCalendar matches the
			// second entry and returns at once.
			if (this.types[i].isAssignableFrom(object.getClass())) {
				return;
			}
		}
		throw new IllegalArgumentException(
				"can only validation values of the following types: " + Arrays.asList(this.types));
	}
}
