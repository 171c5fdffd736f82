package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.support.ActionsSupport;
import com.melvavio.neofp.support.Utils;

/**
 * A <code>Step</code> that runs its actions the way <code>SimpleProcessExecutor</code> does, with
 * the optional transaction template. A <code>CoreException</code> of the actions is left in the
 * <code>Context</code>, so its <code>StepState</code> gives <code>Result.FAILED</code>.
 * 
 */
public class ActionsStep extends ActionsSupport implements Step {
	private final String name;

	/**
	 * Constructor of <code>ActionsStep</code>
	 * 
	 * @param name name of the step
	 */
	public ActionsStep(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void execute(Context ctx) {
		try {
			// Only CoreException is caught; any other exception propagates out of execute.
			Utils.execute(ctx, getActions(), getTransactional());
		} catch (CoreException e) {
			// After this, execute returns normally. Callers learn of the failure only from the
			// Context.
			ctx.setException(e);
		}
	}

}
