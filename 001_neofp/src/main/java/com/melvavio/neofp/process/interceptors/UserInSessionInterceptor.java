package com.melvavio.neofp.process.interceptors;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Interceptor;
import com.melvavio.neofp.core.User;

import java.security.Principal;

public class UserInSessionInterceptor implements Interceptor {

	private String defaultPrincipal; // 默认ticket Key名称
	private InitContextUserSession buildSession;

	public UserInSessionInterceptor() {
		defaultPrincipal = Context.ATTR_PRINCIPAL;
	}

	/***
	 * 设置包含token的键名
	 * 
	 * @param :  userPrincipal
	 */
	public void setUserPrincipal(String userPrincipal) {
		this.defaultPrincipal = userPrincipal;
	}

	/**
	 * 注入初始化userSession的实现类
	 * 
	 * @param :  initSessionImpl
	 */
	public void setInitContextUser(InitContextUserSession initSessionImpl) {
		this.buildSession = initSessionImpl;
	}

	/***
	 * 处理上下文中的用户会话信息context.setUser(user)
	 * 
	 * @param Context
	 *            context
	 */

	@Override
	public void onRequest(Context context) throws CoreException, CoreRuntimeException {

		Principal userPrincipal = (Principal) context.getAttribute(defaultPrincipal);
		// This branch needs both a principal in the configured attribute (x-principal by default)
		// and a session builder.
		// Otherwise the existing context user must already be present and logged in.
		if (userPrincipal instanceof Principal && buildSession instanceof InitContextUserSession) {
			// The user is rebuilt only when there is none yet or when the current user id differs
			// from the principal name. A null user id would throw NullPointerException here.
			if (context.getUser() == null
					|| !context.getUser().getUserId().equals(userPrincipal.getName())) {
				User sessionUser = buildSession.reBuildUserSession(userPrincipal);
				// A null result from the builder means no user for the principal: not logged in.
				if (sessionUser instanceof User) {
					context.setUser(sessionUser);
				} else {
					throw new CoreRuntimeException("ICSCO8002", "user_not_login");
				}
			}
		} else {
			if (context.getUser() == null) {
				throw new CoreRuntimeException("ICSCO8002", "user_not_login");
			} else if (!context.getUser().isLogined()) {
				throw new CoreRuntimeException("ICSCO8003", "user_logout");
			}
		}
	}

	@Override
	public void onResponse(Context context, Throwable t) {

	}

}
