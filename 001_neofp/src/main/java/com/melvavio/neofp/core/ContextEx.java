package com.melvavio.neofp.core;

import com.melvavio.neofp.service.ServiceRegistry;

/**
 * Extends Context with setters for request and session ids, attributes and the service registry,
 * which plain Context does not expose.
 */
public interface ContextEx extends Context {
	/**
	 * Get current context
	 * 
	 * @return
	 */
	Context getContext();

	/**
	 * Reset request id
	 * 
	 * @param requestId
	 */
	void setRequestId(String requestId);

	/**
	 * Reset session id
	 * 
	 * @param sessionId
	 */
	void setSessionId(String sessionId);

	/**
	 * Set attribute
	 * 
	 * @param key
	 * @param value
	 */
	void setAttribute(String key, Object value);

	/**
	 * Set session attribute
	 * 
	 * @param key
	 * @param value
	 */
	void setSessionAttribute(String key, Object value);

	/**
	 * Reset service registry
	 * 
	 */
	void setServiceRegistry(ServiceRegistry serviceRegistry);
}
