/*
 * Holds a process definition: its name, the executor and interceptor-chain names the dispatcher
 * resolves, input and output field strings, attributes and a list of actions. Identity is by name
 * alone, through equals and hashCode.
 */
package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.ActionHolder;
import com.melvavio.neofp.core.Processing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 默认的Processing接口实现类
 */
public class DefaultProcessing implements Processing {

	private String name;
	private String executor;
	private String chain;
	private String inFields;
	private String outFields;
	/**
	 * Built only by setActions; before that call it is null.
	 */
	private Map<String, List<ActionHolder>> actionMap;
	private List<ActionHolder> actions;
	private Map<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * Returns the actions sharing this name in their original list order, or null if no action has
	 * that name.
	 */
	public List<ActionHolder> findActions(String name) {
		return actionMap.get(name);
	}

	/**
	 * Rebuilds the index from scratch, and the list must be non-null. Example: actions a, b, c
	 * named x, y, x give x mapped to [a, c] and y to [b].
	 */
	public void setActions(List<ActionHolder> actions) {
		this.actions = actions;
		actionMap = new HashMap<String, List<ActionHolder>>();
		for (ActionHolder action : this.actions) {
			List<ActionHolder> acts = actionMap.get(action.getName());
			if (acts == null) {
				acts = new ArrayList<ActionHolder>(1);
				actionMap.put(action.getName(), acts);
			}
			acts.add(action);
		}
	}

	public void setAttributes(Map<String, Object> attributes) {
		this.attributes = attributes;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public String getExecutor() {
		return executor;
	}

	public void setInFields(String inFields) {
		this.inFields = inFields;
	}

	public String getInFields() {
		return inFields;
	}

	public void setInterceptors(String chain) {
		this.chain = chain;
	}

	public String getInterceptors() {
		return chain;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setOutFields(String outFields) {
		this.outFields = outFields;
	}

	public String getOutFields() {
		return outFields;
	}

	@Override
	public boolean equals(Object o) {
		// Requires an exact class match, so a subclass instance never equals a DefaultProcessing;
		// two processes with null names are equal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		} else {
			if (this.name == null) {
				if (((DefaultProcessing) o).getName() == null) {
					return true;
				} else {
					return false;
				}
			} else {
				return this.name.equals(((DefaultProcessing) o).getName());
			}
		}
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, consistent with equals treating all null-named processes as
		// equal.
		if (this.name == null) {
			return 0;
		}
		return this.name.hashCode();
	}
}
