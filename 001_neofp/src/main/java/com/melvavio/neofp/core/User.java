package com.melvavio.neofp.core;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * 定义用户基类
 * 
 *
 */
public interface User extends Serializable {
	/**
	 * 会话属性标识
	 */
	static final String SESSION_ATTR_NAME = "user";
	
	/**
	 * Request Header x-source
	 */
	static final String ATTR_SOURCE = "x-source";
	
	/**
	 * Request Header x-token
	 */
	static final String ATTR_TOKEN = "x-token";

	/**
	 * User name
	 */
	static final String ATTR_PRINCIPAL = "x-principal";
	
	/**
	 * Certificate
	 */
	static final String ATTR_CERT = "x-certificate";
	
	/**
	 * Password
	 */
	static final String ATTR_PASSWORD = "x-password";
	
	/**
	 * 查询登录状态
	 * 
	 * @return
	 */
	boolean isLogined();

	/**
	 * 用户在当前业务的状态，需要登录才返回
	 * 
	 * @return
	 */
	String getState();

	/**
	 * 用于统一用户标识
	 * 
	 * @return
	 */
	String getUniqueId();

	/**
	 * 用于存储用户在各个业务系统的userId，需要登录才返回
	 * 
	 * @return
	 */
	String getUserId();

	/**
	 * 用于存储用户的证件号码，需要登录才返回
	 * 
	 * @return
	 */
	String getCifId();

	/**
	 * 用于存储用户在各个业务系统持有的UUID，需要登录才返回
	 * 
	 * @return
	 */
	String getUUID();

	/**
	 * 用户姓名，需要登录才返回
	 * 
	 * @return
	 */
	String getName();

	/**
	 * 用户认证授权角色
	 * 
	 * @return
	 */
	String[] getRoles();

	/**
	 * 用户语言区域，默认从客户端获取，或由用户模块默认设定
	 * 
	 * @return
	 */
	Locale getLocale();
	
	/**
	 * 获取用户属性
	 * 
	 * @return
	 */
	<T> T getAttribute(String name);
	
	/**
	 * 用于扩展用户属性
	 * 
	 * @return
	 */
	Map<String, Object> getAttributes();
}
