package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.Result;

/**
 * A <code>DecisionState</code> is a kind of <code>State</code>. It use a <code>Decider</code>
 * to make decision and generate a <code>Result</code>. It make decision to take different
 * processes
 * 
 */
public class DecisionState extends AbstractState {
	private final Decider decider;

	/**
	 * Constructor of <code>DecisionState</code>
	 * 
	 * @param decider a <code>Decider</code> object
	 * @param name name of the state
	 */
	public DecisionState(Decider decider, String name) {
		super(name);
		this.decider = decider;
	}

	/**
	 * Constructor of <code>DecisionState</code>
	 * 
	 * @param script a script that every return value of it is a key of the <code>next</code>
	 *            attribute map of this <code>DecisionState</code>
	 * @param name name of the state
	 */
	public DecisionState(String script, String name) {
		super(name);
		// A script decider casts the script value to String, so the script must evaluate to a
		// string or null.
		this.decider = new ScriptDecider(script);
	}

	@Override
	public Result handle(Context context) throws FlowException {
		// The returned Result is used as-is; a decider must return a key of the next map, since no
		// check is made here.
		return decider.decide(context);
	}

	@Override
	public boolean isEndState() {
		return false;
	}

}
