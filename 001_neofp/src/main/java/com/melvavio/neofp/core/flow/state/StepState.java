package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.Result;

import org.springframework.util.StringUtils;

/**
 * A <code>StepState</code> is a kind of <code>State</code> which represent an executable
 * {@link Step} of a business process. An <code>StepState</code> generates a <code>Result</code>
 * after executing the <code>Step</code>. <code>Result</code> is decided by the state of context or 
 * exception instance in the <code>Context</code>, state of context (<code>result</code>) has 
 * higher priority. If state of context, <code>Context.getState()</code> is empty, 
 * then <code>Context.getException()</code> will be detect, if there is an exception
 * conveyed by the context, a <code>Result.FAILED</code> is returned.
 * 
 */
public class StepState extends AbstractState {
	private final Step step;
	private final boolean useCtxState;

	/**
	 * Constructor of <code>StepState</code>
	 * 
	 * @param step a <code>Step</code> instance
	 * @param useCtxState if the value of <code>Context.getState()</code> is used as result code 
	 */
	public StepState(Step step, boolean useCtxState) {
		// The state takes the step's own name, so step must not be null.
		super(step.getName());
		this.step = step;
		this.useCtxState = useCtxState;
	}

	/**
	 * Constructor of <code>StepState</code>
	 * 
	 * @param name name of <code>State</code>
	 * @param step <code>Step</code> instance
	 * @param useCtxState if the value of <code>Context.getState()</code> is used as result code
	 */
	public StepState(String name, Step step, boolean useCtxState) {
		super(name);
		this.step = step;
		this.useCtxState = useCtxState;
	}

	@Override
	public Result handle(Context context) throws FlowException {
		// A step may record a failure in the context instead of throwing; that recorded exception
		// is what decides FAILED below.
		step.execute(context);
		// Context state wins only when enabled and holding non-blank text; otherwise an exception
		// left in the context gives FAILED and anything else COMPLETED.
		if (useCtxState && StringUtils.hasText(context.getState())) {
			return new Result(context.getState());
		} else {
			if (context.getException() != null) {
				return Result.FAILED;
			} else {
				return Result.COMPLETED;
			}
		}
	}

	public Step getStep() {
		return step;
	}

	public boolean useCtxState() {
		return useCtxState;
	}

	@Override
	public boolean isEndState() {
		return false;
	}

}
