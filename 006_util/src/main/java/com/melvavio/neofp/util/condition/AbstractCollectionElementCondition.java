/*
 * Holds the condition that subclasses apply to individual elements of an array or collection.
 */
package com.melvavio.neofp.util.condition;

import org.springframework.util.Assert;

public abstract class AbstractCollectionElementCondition extends
		AbstractCollectionCondition {
	protected Condition elementCondition;

	protected AbstractCollectionElementCondition(Condition elementCondition) {
		// Rejects a null element condition at construction, so subclasses can use the field
		// without a null test.
		Assert.notNull(elementCondition, "Element condition cannot be null");
		this.elementCondition = elementCondition;
	}

}
