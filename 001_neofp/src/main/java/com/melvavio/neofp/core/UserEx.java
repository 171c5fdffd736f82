package com.melvavio.neofp.core;

import java.util.Locale;

/**
 * Mutable User; these setters change the same values that User exposes read-only.
 */
public interface UserEx extends User {
	/**
	 * 设置用户属性
	 * 
	 * @param name
	 * @param value
	 */
	void setAttribute(String name, Object value);

	/**
	 * 设置证件号码
	 * 
	 * @param cifId
	 */
	void setCifId(String cifId);

	/**
	 * 设置语言区域
	 * 
	 * @param local
	 */
	void setLocale(Locale local);

	/**
	 * 设置用户姓名
	 * 
	 * @param name
	 */
	void setName(String name);

	/**
	 * 设置用户角色
	 * 
	 * @param roles
	 */
	void setRoles(String... roles);

	/**
	 * 设置用户统一标识
	 * 
	 * @param uniqueId
	 */
	void setUniqueId(String uniqueId);

	/**
	 * 设置用户ID
	 * 
	 * @param userId
	 */
	void setUserId(String userId);

	/**
	 * 设置UUID
	 * 
	 * @param tuuid
	 */
	void setUUID(String tuuid);
	
	/**
	 * 设置流程状态
	 * 
	 * @param state
	 */
	void setState(String state);
	
	/**
	 * 设置用户是否已登录
	 * 
	 * @param logined
	 */
	void setLogined(boolean logined);
}
