/*
 * Bean holding an injected list of ActionHolder entries and a Spring TransactionOperations, both
 * exposed through plain getters and setters and null until set.
 */
package com.melvavio.neofp.support;

import com.melvavio.neofp.core.ActionHolder;

import java.util.List;

import org.springframework.transaction.support.TransactionOperations;

public class ActionsSupport {

	private List<ActionHolder> actions;

	private TransactionOperations transactional;

	public void setActions(List<ActionHolder> actions) {
		this.actions = actions;
	}

	public List<ActionHolder> getActions() {
		return actions;
	}

	public void setTransactional(TransactionOperations transactional) {
		this.transactional = transactional;
	}

	public TransactionOperations getTransactional() {
		return transactional;
	}

}
