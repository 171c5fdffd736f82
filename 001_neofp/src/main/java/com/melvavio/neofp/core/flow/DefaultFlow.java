/*
 * Runs a state machine over named states: start begins at the first state of the constructor list
 * and resume at a named one. run then handles one state at a time, following that state's next map
 * by result name until no next state is found. Anything a state throws comes out as a
 * FlowException.
 */
package com.melvavio.neofp.core.flow;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.flow.state.AbstractState;
import com.melvavio.neofp.support.TRACER;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的Flow实现：按名称持有状态，从第一个状态开始执行。每个非终点状态执行后，由其结果在
 * <code>next</code>映射中找到下一个状态；到达终点状态，或结果没有对应的下一个状态时，流程结束。
 */
public class DefaultFlow implements Flow {
	private final String name;
	/**
	 * Insertion order makes the first listed state the start; a duplicate name replaces the
	 * earlier state but keeps its position.
	 */
	private final Map<String, State> states = new LinkedHashMap<String, State>();

	/**
	 * @param name 流程名称
	 * @param states 状态列表，第一个为开始状态
	 */
	public DefaultFlow(String name, List<State> states) {
		this.name = name;
		for (State state : states) {
			this.states.put(state.getName(), state);
		}
	}

	public String getName() {
		return name;
	}

	public State getState(String name) {
		return states.get(name);
	}

	public Collection<State> getStates() {
		return states.values();
	}

	public FlowResult start(Context context) throws FlowException {
		// An empty state list makes next() throw NoSuchElementException.
		return run(states.values().iterator().next(), context);
	}

	public FlowResult resume(String state, Context context) throws FlowException {
		return run(findState(state), context);
	}

	/**
	 * Runs from the given state; the returned result names the state the run stopped at.
	 * Anything but a FlowException thrown by a state becomes the cause of a FlowException.
	 */
	private FlowResult run(State state, Context context) throws FlowException {
		while (true) {
			Result result;
			try {
				result = state.handle(context);
			} catch (FlowException e) {
				throw e;
			} catch (Throwable t) {
				throw new FlowException("ICSCO7014", t);
			}
			TRACER.trace("flow '{}' state '{}' gives {}", name, state.getName(), result);
			String next = null;
			// Only an AbstractState with a next map can continue; an end state or any other State
			// stops the run after one handle. Example: with next {OK=s2}, result OK goes on to s2,
			// while result FAILED stops at s1.
			if (!state.isEndState() && state instanceof AbstractState
					&& ((AbstractState) state).getNext() != null) {
				next = ((AbstractState) state).getNext().get(result.getName());
			}
			if (next == null) {
				return new FlowResult(state.getName(), result);
			}
			// An unknown name in a next map fails here with ICSCO7013.
			state = findState(next);
		}
	}

	private State findState(String state) throws FlowException {
		State found = states.get(state);
		if (found == null) {
			throw new FlowException("ICSCO7013", "no state '" + state + "' in flow '" + name + "'");
		}
		return found;
	}

}
