/*
 * Runs each checked object through a Spring BeanWrapper, so subclasses read it by property name
 * instead of casting to a concrete type.
 */
package com.melvavio.neofp.util.condition;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public abstract class AbstractBeanCondition extends AbstractCondition {

	@Override
	protected void beforeChecked(Object object) {
		super.beforeChecked(object);
	}

	protected abstract boolean checkBean(BeanWrapper bean);

	@Override
	protected final boolean doCheck(Object object) {
		// A new wrapper is built on every call, so no wrapper state carries over between checks.
		return checkBean(new BeanWrapperImpl(object));
	}

}
