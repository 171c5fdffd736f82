package com.melvavio.neofp.core;

/**
 * 动作持有器
 * 
 *
 */
public interface ActionHolder extends Action, Executable {
	/**
	 * 空动作
	 */
	Action EMPTY_ACTION = new EmptyAction(false);
	
	/**
	 * 占位动作
	 */
	Action PLACE_HOLDER_ACTION = new EmptyAction(true);
			
	/**
	 * 动作名称
	 * 
	 * @return
	 */
	String getName();

	/**
	 * 获取动作
	 * 
	 * @return
	 */
	Action getAction();
	
	/**
	 * 是否抛出不存在错误
	 * 
	 * @return
	 */
	boolean isThrowNoSuchMethodException();
	
	/**
	 * 设置是否抛出不存在错误
	 * 
	 * @param throwNoSuchMethodException
	 */
	void setThrowNoSuchMethodException(boolean throwNoSuchMethodException);
	
	/**
	 * 返回动作类存在的field
	 * 
	 * @return
	 */
	String[] getOperations();
	
	/**
	 * 设置动作类定义的field
	 * 
	 * @param operations
	 */
	void setOperations(String[] operations);
	
	/**
	 * 执行动作
	 * 
	 */
	@Override
	void execute(Context context) throws CoreException, CoreRuntimeException;
	
}
