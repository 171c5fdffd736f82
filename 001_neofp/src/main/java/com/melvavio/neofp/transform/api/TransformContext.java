package com.melvavio.neofp.transform.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables of one transform run, such as the transaction code under "TransCode".
 */
public class TransformContext {

	/**
	 * Not synchronized, so each run needs its own context. Adding a name again replaces its value.
	 */
	private Map<String, String> variables = new HashMap<String, String>();

	public void addVariable(String name, String value) {
		variables.put(name, value);
	}

	public String getVariable(String name) {
		return variables.get(name);
	}

}
