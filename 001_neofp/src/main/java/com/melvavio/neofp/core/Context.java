package com.melvavio.neofp.core;

import java.util.Locale;
import java.util.Map;

/**
 * 上下问持有器
 * 
 *
 */
public interface Context {
	/**
	 *  请求级别
	 */
	static final String ATTR_PRIORITY = "PRIORITY";
	/**
	 * 业务相关性标识
	 */
	static final String ATTR_CORRELATION_ID = "CORRELATION_ID";
	/**
	 * 查询页面参数
	 */
	static final String ATTR_PARAMETERS = "PARAMETERS";	
	/**
	 * 渠道标识
	 */
	static final String ATTR_CHANNEL = "channel";
	/**
	 * 验证码
	 */
	static final String ATTR_CAPTCHA = "CAPTCHA";	
	/**
	 * x-source
	 */
	static final String ATTR_SOURCE = "x-source";
	/**
	 * x-token
	 */
	static final String ATTR_TOKEN = "x-token";
	/**
	 * x-principal
	 */
	static final String ATTR_PRINCIPAL = "x-principal";
	/**
	 * x-cert
	 */
	static final String ATTR_CERT = "x-certification";

	/**
	 * 获取请求标识
	 * 
	 */
	String getRequestId();

	/**
	 * 获取会话标识
	 * 
	 */
	String getSessionId();

	/**
	 * 获取流程标识
	 * 
	 */
	String getProcessId();
	
	/**
	 * 获取执行的流程
	 * 
	 */
	Processing getProcess();
	
	/**
	 * 获取登录用户
	 * 
	 */
	<T extends User> T getUser();

	/**
	 * 获取请求开始时间
	 * 
	 */
	long getTimestamp();

	/**
	 * 获取请求区域
	 * 
	 */
	Locale getLocale();

	/**
	 * 获取状态名称
	 * 
	 */
	String getState();

	/**
	 * 获取执行异常
	 * 
	 */
	CoreException getException();

	/**
	 * 获取请求对象
	 * 
	 */
	<T> T getData(String key);

	/**
	 * 获取请求数据
	 * 
	 */
	Map<String, Object> getDataMap();

	/**
	 * 获取原始请求数据
	 * 
	 */
	Map<String, Object> getDataMapDirectly();

	/**
	 * 获取变量属性
	 * 
	 */
	<T> T getVariable(String name);

	/**
	 * 获取变量属性集合
	 * 
	 */
	Map<String, Object> getVariables();

	/**
	 * 获取请求属性
	 * 
	 */
	<T> T getAttribute(String name);

	/**
	 * 获取请求属性集合
	 * 
	 */
	Map<String, Object> getAttributes();

	/**
	 * 获取会话属性
	 * 
	 */
	<T> T getSessionAttribute(String name);

	/**
	 * 获取会话属性集合
	 * 
	 */
	Map<String, Object> getSessionAttributes();

	/**
	 * 获取服务
	 * 
	 */
	<S> S getService(Class<S> serviceFace);

	/**
	 * 获取服务
	 * 
	 */
	<S> S getService(String serviceFace);
	
	/**
	 * 修改流程ID
	 */
	void setProcessId(String processId);
	

	/**
	 * 设置执行的流程
	 * 
	 */
	void setProcess(Processing process);
	
	/**
	 * 设置用户
	 * 
	 */
	void setUser(User user);
	
	/**
	 * 设置请求区域
	 * 
	 */
	void setLocale(Locale locale);
	
	/**
	 * 设置变量属性
	 * 
	 */
	void setVariable(String name, Object value);
	
	/**
	 * 设置变量集合
	 * 
	 */
	void setVariables(Map<String, Object> variables);

	/**
	 * 设置请求对象
	 * 
	 */
	void setData(String key, Object value);

	/**
	 * 设置请求集合
	 * 
	 */
	void setDataMap(Map<String, Object> dataMap);

	/**
	 * 设置执行异常
	 * 
	 */
	void setException(CoreException exception);

	/**
	 * 设置状态
	 * @param state
	 */
	void setState(String state);
}
