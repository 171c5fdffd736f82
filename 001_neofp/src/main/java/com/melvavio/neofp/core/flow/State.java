package com.melvavio.neofp.core.flow;

import com.melvavio.neofp.core.Context;

/**
 * 状态定义，在Flow中可以通过名称来区分不同的状态，例如，同一个状态在多个流程中可以共用。
 * 
 *
 */
public interface State {
    /**
     * 状态名称
     *
     * @return
     */
    String getName();

    /**
     * 处理流程
     * 
     * @param ctx 流程上下文
     * @return 结果代码，流程中根据该代码决定接下来的执行流程
     * @throws FlowException 异常
     */
    Result handle(Context ctx) throws FlowException;

    /**
     * 结束状态
     *
     * @return 结束状态
     */
    boolean isEndState();
}
