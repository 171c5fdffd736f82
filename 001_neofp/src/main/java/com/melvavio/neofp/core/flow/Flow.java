package com.melvavio.neofp.core.flow;

import com.melvavio.neofp.core.Context;

import java.util.Collection;

/**
 * 流程定义
 * 
 *
 */
public interface Flow {
    /**
     * 流程名称
     * @return
     */
    String getName();

    /**
     * 根据名称获取流程中的状态，如果不存在返回null
     * @param name 状态名称
     * @return 状态
     */
    State getState(String name);
    
    /**
     * 按状态或动作顺序均有状态列表
     * @return 状态
     */
    Collection<State> getStates();

    /**
     * 开始执行流程
     *
     * @param context 流程执行上下文
     * @return 执行结果
     * @throws FlowException
     */
    FlowResult start(Context context) throws FlowException;

    /**
     * 从指定状态恢复流程执行
     *
     * @param context 流程执行上下文
     * @param state 要恢复的流程状态
     * @return 执行结果
     * @throws FlowException
     */
    FlowResult resume(String state, Context context) throws FlowException;
}
