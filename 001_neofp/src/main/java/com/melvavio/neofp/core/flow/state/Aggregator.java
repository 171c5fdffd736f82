package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.flow.FlowResult;
import com.melvavio.neofp.core.flow.Result;

import java.util.Collection;

/**
 * A <code>Aggregator</code> is the key element of <code>AggregateState</code>, it aggregate
 * all results of flows execution which below to the <code>AggregateState</code>.
 * 
 */
public interface Aggregator {
	/**
	 * Aggregate all results of execution 
	 * 
	 * @param executions a <code>Collection</code> of {@link FlowResult} 
	 * @return the final aggregated <code>Result</code>
	 */
	Result aggregate(Collection<FlowResult> executions);

}
