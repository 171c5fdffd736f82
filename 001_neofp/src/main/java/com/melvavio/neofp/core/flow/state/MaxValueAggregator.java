package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.flow.FlowResult;
import com.melvavio.neofp.core.flow.Result;

import java.util.Collection;
import java.util.Collections;

/**
 * A simple <code>Aggregator</code> implementation, it selects the result has the max
 * value of all flow results.
 * 
 */
public class MaxValueAggregator implements Aggregator {

	@Override
	public Result aggregate(Collection<FlowResult> executions) {
		if (executions == null || executions.size() == 0) {
			return Result.UNKNOWN;
		}
		// An empty or null collection gives UNKNOWN, because Collections.max throws on an empty
		// collection; otherwise FlowResult ordering picks the result.
		return Collections.max(executions).getResult();
	}

}
