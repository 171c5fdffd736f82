/*
 * Wraps one non-null condition and forwards both check and supportContext to it, so subclasses
 * such as NotCondition can change the delegated result.
 */
package com.melvavio.neofp.util.condition;

import org.springframework.util.Assert;

public class ProxyCondition extends AbstractCondition {

	private Condition condition;

	public ProxyCondition(Condition condition) {
		Assert.notNull(condition, "Condition cannot be null");
		this.condition = condition;
	}

	public boolean supportContext() {
		return this.condition.supportContext();
	}

	protected boolean doCheck(Object object) {
		return this.condition.check(object);
	}

}
