/*
 * Pairs two hooks: one copies request details into a ContextEx, and one does any follow-up work on
 * them.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.core.ContextEx;

import javax.servlet.http.HttpServletRequest;

/**
 * 用于处理Context中的属性.
 */
public interface ContextProcessor {
	void resolveAttributes(ContextEx ctx, HttpServletRequest req);

	void postAttributes(ContextEx ctx, HttpServletRequest req);
}
