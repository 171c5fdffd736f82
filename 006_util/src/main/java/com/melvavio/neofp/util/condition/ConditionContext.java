/*
 * Input a context-aware condition receives: an argument plus named variables.
 */
package com.melvavio.neofp.util.condition;

import java.util.Map;

public interface ConditionContext {
	public Object getArg();

	public Map<String, Object> getVars();
}
