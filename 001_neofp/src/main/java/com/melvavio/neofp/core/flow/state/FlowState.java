package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.Flow;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.Result;

/**
 * A <code>FlowState</code> is a kind of <code>State</code> which represent a <code>Flow</code>
 * 
 */
public class FlowState extends AbstractState {
	private final Flow flow;

	/**
	 * Constructor of <code>FlowState</code>
	 * 
	 * @param flow a <code>Flow</code> object represented by this state
	 * @param name name of the state
	 */
	public FlowState(Flow flow, String name) {
		super(name);
		this.flow = flow;
	}

	@Override
	public Result handle(Context context) throws FlowException {
		// Runs the nested flow to its end and returns only its result, so the caller sees the
		// inner flow's last result.
		return flow.start(context).getResult();
	}

	@Override
	public boolean isEndState() {
		return false;
	}

}
