package com.melvavio.neofp.core.flow.state;

import com.melvavio.neofp.core.flow.State;

import java.util.Map;

/**
 * Base of the states: the state's name and its <code>next</code> map, from a result name to the
 * name of the state the flow goes to on that result.
 * 
 */
public abstract class AbstractState implements State {
	private final String name;
	/**
	 * The map stays null until setNext is called. DefaultFlow ends the run on a null map, or on a
	 * result name the map does not hold.
	 */
	private Map<String, String> next;

	/**
	 * Constructor of <code>AbstractState</code>
	 * 
	 * @param name name of the state
	 */
	public AbstractState(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public Map<String, String> getNext() {
		return next;
	}

	public void setNext(Map<String, String> next) {
		this.next = next;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": name=[" + name + "]";
	}

}
