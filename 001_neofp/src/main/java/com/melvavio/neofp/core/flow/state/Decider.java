package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.Result;

/**
 * A <code>Decider</code> make decision according to the <code>Context</code> in
 * <code>DecisionState</code>. It is the key element of <code>DecisionState</code>.
 * 
 */
public interface Decider {
	/**
	 * Make decision
	 * 
	 * @param ctx the <code>Context</code> in handle action
	 * @return the result of decision
	 * @throws FlowException
	 */
	Result decide(Context ctx) throws FlowException;

}
