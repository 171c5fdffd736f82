package com.melvavio.neofp.core.impl;

import com.melvavio.neofp.core.ProcessExecutor;
import com.melvavio.neofp.support.ActionsSupport;

/**
 * Base of the executors that run a list of actions: the actions and transaction template of
 * ActionsSupport plus the executor's name.
 */
public abstract class AbstractProcessExecutor extends ActionsSupport implements ProcessExecutor {

	/**
	 * There is no default: the name stays null unless setName is called.
	 */
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
