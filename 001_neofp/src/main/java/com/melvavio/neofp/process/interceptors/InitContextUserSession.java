package com.melvavio.neofp.process.interceptors;

import com.melvavio.neofp.core.User;

import java.security.Principal;

/**
 * Used by UserInSessionInterceptor to rebuild the context user from a token principal.
 */
public interface InitContextUserSession {

	/***
	 * 初始化上下文用户会话接口
	 * rebuild the user session from the principal
	 * @param principal 用户在token中的主键
	 * @return 
	 */
	public User reBuildUserSession(Principal principal);
}
