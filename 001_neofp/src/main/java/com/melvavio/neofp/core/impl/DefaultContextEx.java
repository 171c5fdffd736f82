/*
 * Wraps one DefaultContext, created with each instance, and forwards every ContextEx call to it
 * unchanged, setters and getters alike, adding no state or checks of its own. Code that should
 * only read can be given getContext(), while the holder of this wrapper keeps the setters. Both
 * see the same data because they share the one wrapped object.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.Processing;
import com.melvavio.neofp.core.User;
import com.melvavio.neofp.service.ServiceRegistry;

import java.util.Locale;
import java.util.Map;

public class DefaultContextEx implements ContextEx {
	
	/**
	 * Created eagerly and never replaced, so every value set through this wrapper lands in this
	 * one object for its whole life.
	 */
	private DefaultContext ctx = new DefaultContext();
	/**
	 * Returns the wrapped object itself rather than a snapshot, so later setter calls on this
	 * wrapper are visible through the returned Context.
	 */
	public Context getContext() {
		return ctx;
	}

	public void setProcessId(String processId) {
		ctx.setProcessId(processId);
	}

	public void setLocale(Locale locale) {
		ctx.setLocale(locale);
	}

	public void setAttribute(String name, Object value) {
		ctx.setAttribute(name, value);
	}

	public void setRequestId(String id) {
		ctx.setRequestId(id);
	}

	public void setSessionAttribute(String name, Object value) {
		ctx.setSessionAttribute(name, value);
	}

	public void setSessionId(String id) {
		ctx.setSessionId(id);
	}

	public void setUser(User user) {
		ctx.setUser(user);
	}

	public String getProcessId() {
		return ctx.getProcessId();
	}

	/**
	 * T is inferred from the caller's assignment target; because generics are erased, a stored
	 * value of another type fails with ClassCastException at the caller, not here.
	 */
	public <T> T getData(String name) {
		return ctx.getData(name);
	}

	public Map<String, Object> getDataMap() {
		return ctx.getDataMap();
	}

	public Map<String, Object> getDataMapDirectly() {
		return ctx.getDataMapDirectly();
	}

	public Locale getLocale() {
		return ctx.getLocale();
	}

	public <T> T getAttribute(String name) {
		return ctx.getAttribute(name);
	}

	public Map<String, Object> getAttributes() {
		return ctx.getAttributes();
	}

	public String getRequestId() {
		return ctx.getRequestId();
	}

	public <S> S getService(Class<S> type) {
		return ctx.getService(type);
	}

	public <S> S getService(String name) {
		return ctx.getService(name);
	}

	public void setServiceRegistry(ServiceRegistry serviceRegistry) {
		ctx.setServiceRegistry(serviceRegistry);
	}

	public <T> T getSessionAttribute(String name) {
		return ctx.getSessionAttribute(name);
	}

	public Map<String, Object> getSessionAttributes() {
		return ctx.getSessionAttributes();
	}

	public String getSessionId() {
		return ctx.getSessionId();
	}

	public String getState() {
		return ctx.getState();
	}

	public CoreException getException() {
		return ctx.getException();
	}

	public long getTimestamp() {
		return ctx.getTimestamp();
	}

	public <T extends User> T getUser() {
		return ctx.getUser();
	}

	public <T> T getVariable(String name) {
		return ctx.getVariable(name);
	}

	public Map<String, Object> getVariables() {
		return ctx.getVariables();
	}

	public void setData(String name, Object value) {
		ctx.setData(name, value);
	}

	public void setDataMap(Map<String, Object> map) {
		ctx.setDataMap(map);
	}

	public void setState(String state) {
		ctx.setState(state);
	}

	public void setException(CoreException exception) {
		ctx.setException(exception);
	}

	public void setVariable(String name, Object variable) {
		ctx.setVariable(name, variable);
	}

	public void setVariables(Map<String, Object> variables) {
		ctx.setVariables(variables);
	}

	public Processing getProcess() {
		return ctx.getProcess();
	}

	public void setProcess(Processing process) {
		ctx.setProcess(process);
	}

	/**
	 * Delegated so trace output such as "dispatching with context" shows the wrapped context's own
	 * text.
	 */
	public String toString() {
		return ctx.toString();
	}

	
}
