package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.Result;
import com.melvavio.neofp.util.Expression;

/**
 * A <code>ScriptDecider</code> uses a EL script to decide a key of  the <code>next</code>
 * attribute map of a <code>DecisionState</code>.
 * 
 */
public class ScriptDecider implements Decider {
	private String script;

	ScriptDecider(String script) {
		this.script = script;
	}

	@Override
	public Result decide(Context ctx) throws FlowException {
		// The script reads the live data map, so any change the script makes to it stays in the
		// context; a non-string value fails the cast.
		String ret = (String) Expression.DEFAULT.getValue(script, ctx, ctx.getDataMapDirectly());
		return new Result(ret);
	}

}
