package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.Result;

/**
 * A <code>EndState</code> is a kind of <code>State</code> that the status of a business process.
 * When a business process encounter an <code>EndState</code>, it finish execution. The result of a
 * business process is indicate by the result code of the last <code>EndState</code>.
 * <p>
 * An EndState generate a <code>Result</code> that includes a result code and a reason.
 * 
 */
public class EndState extends AbstractState {
	private Result result;

	/**
	 * Constructor of <code>EndState</code>
	 * 
	 * @param name name of the state
	 * @param status final result code of this state
	 */
	public EndState(String name, Result status) {
		super(name);
		// The same Result instance is returned on every call, so every flow ending here shares it.
		this.result = status;
	}

	@Override
	public Result handle(Context context) throws FlowException {
		return result;
	}

	@Override
	public boolean isEndState() {
		// Returning true here is what stops a flow at this state.
		return true;
	}

	@Override
	public String toString() {
		return super.toString() + " status=[" + result + "]";
	}

}
