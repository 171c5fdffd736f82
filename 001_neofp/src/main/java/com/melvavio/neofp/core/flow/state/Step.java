package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;

/**
 * An executable step of a business process, run by a {@link StepState}. A step records its
 * failure in the <code>Context</code> instead of throwing it.
 * 
 */
public interface Step {
	/**
	 * Name of the step
	 * 
	 * @return the name
	 */
	String getName();

	/**
	 * Execute the step
	 * 
	 * @param ctx the <code>Context</code> of the flow
	 */
	void execute(Context ctx);

}
