/*
 * Pairs the state where a flow stopped with that state's Result. Ordering compares only the
 * results, so outcomes at different states with equal results compare as 0.
 */
package com.melvavio.neofp.core.flow;

/**
 * 流程结果
 * 
 *
 */
public class FlowResult implements Comparable<FlowResult> {
	/**
	 * 终点状态或指定状态
	 */
    private final String state;
    /**
     * 状态执行结果
     */
    private final Result result;

    public FlowResult(String state, Result result) {
        this.state = state;
        this.result = result;
    }

    public String getState() {
        return state;
    }

    public Result getResult() {
        return result;
    }

    @Override
    public int compareTo(FlowResult another) {
        // A null result on either side throws NullPointerException.
        return result.compareTo(another.getResult());
    }

	@Override
	public String toString() {
		return String.format("FlowExecution: state=%s, status=%s", this.state, this.result);
	}
}
