/*
 * Runs a flow for a request and can resume it on a later request. The step to resume is read from
 * the context's data under stepName; an absent value starts the flow, and setResult writes the
 * outcome back. Failures from the flow are unwrapped into the exception types the dispatcher
 * expects, and an exception the flow left on the context is thrown after the result is saved.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.ProcessExecutor;
import com.melvavio.neofp.core.flow.Flow;
import com.melvavio.neofp.core.flow.FlowException;
import com.melvavio.neofp.core.flow.FlowResult;
import com.melvavio.neofp.support.TRACER;

/**
 * 流程引擎节点执行器
 */
public class FlowProcessExecutor implements ProcessExecutor {

	private String stepName;
	private Flow flow;

	/**
	 * 需要注入的参数有两个，分别是流程引擎和步骤名字
	 */
	public FlowProcessExecutor(Flow flow, String stepName) {
		this.flow = flow;
		this.stepName = stepName;
	}

	/**
	 * The executor takes its flow's name, so that is the name it is registered and looked up by.
	 */
	public String getName() {
		return flow.getName();
	}

	public void execute(Context context) throws CoreException,
			CoreRuntimeException {
		if (flow == null) {
			throw new CoreRuntimeException("ICSCO7012", "flow not defined for flow procedure executor");
		}

		String step = getStep(context);

		TRACER.trace("@starting flow '{}'", new String[] { getName() });
		FlowResult result = null;
		try {
			// No stepName, or no stored step, means a fresh start.
			if (step == null) {
				result = flow.start(context);
			} else {
				result = flow.resume(step, context);
			}
		} catch (FlowException e) {
			// Rethrows the underlying cause when it is an Error or a core exception, so
			// interceptors and callers see the original. Any other cause, or no cause, is wrapped
			// with the FlowException attached.
			Throwable t = e.getCause();
			if (t == null) {
				throw new CoreRuntimeException("ICSCO7013", "execute_flow_error", e);
			} else if (t instanceof Error) {
				throw (Error) t;
			} else if (t instanceof CoreRuntimeException) {
				throw (CoreRuntimeException) t;
			} else if (t instanceof CoreException) {
				throw (CoreException) t;
			} else {
				throw new CoreRuntimeException("ICSCO7014", "execute_flow_exception", e);
			}
		}
		// Saved before the throw below so the step survives even when the request ends with an
		// exception.
		setResult(context, result);
		if (context.getException() != null) {
			TRACER.trace("@finished flow '{}' with exception {}", getName(),
					context.getException());
			throw context.getException();
		} else {
			TRACER.trace("@finished flow '{}'", new String[] { getName() });
		}
	}

	/**
	 * 获取当前步骤的值。因为，之前的流程步骤最终是保存在Context中的数据域中
	 */
	protected String getStep(Context context) {
		if (stepName == null) {
			return null;
		} else {
			// A non-String value stored under this key fails with ClassCastException.
			return (String) context.getData(stepName);
		}
	}

	/**
	 * 将执行后流程的情况保存起来。
	 */
	protected void setResult(Context context, FlowResult result) {
		// The state is stored only when the flow is not complete; a finished flow removes the
		// step, so the next run starts anew. A null stepName stores under a null key.
		if (!result.getResult().isComplete()) {
			context.setData(stepName, result.getState());
		} else {
			context.getDataMapDirectly().remove(stepName);
		}
	}
}
