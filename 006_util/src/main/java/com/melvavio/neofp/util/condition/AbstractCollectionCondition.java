/*
 * Base for conditions over arrays and collections: beforeChecked rejects other input, then doCheck
 * sends arrays to checkArray and collections to checkCollection.
 */
package com.melvavio.neofp.util.condition;

import java.util.Collection;

public abstract class AbstractCollectionCondition extends AbstractCondition {

	@Override
	protected void beforeChecked(Object object) {
		super.beforeChecked(object);
		// A null object fails the instanceof test and then throws NullPointerException from
		// getClass, not IllegalArgumentException.
		if (!(object instanceof Collection) && !object.getClass().isArray()) {
			throw new IllegalArgumentException(getClass().getName()
					+ " can only check collection, iterators, or arrays");
		}
	}

	protected abstract boolean checkArray(Object array);

	protected abstract boolean checkCollection(Collection<?> collection);

	@SuppressWarnings("unchecked")
	@Override
	protected final boolean doCheck(Object object) {
		// Arrays stay a plain Object, so primitive arrays such as int[] can reach checkArray too.
		if (object.getClass().isArray()) {
			return checkArray(object);
		} else {
			return checkCollection((Collection<Object>) object);
		}
	}
}
