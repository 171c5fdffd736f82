/*
 * Outcome of a state, held as a free-form name. The three constant names act as prefixes, so a
 * name like "FAILED_TIMEOUT" counts as failed. Equality and hashing use the exact name. Ordering
 * first ranks names by prefix in the order COMPLETED, FAILED, UNKNOWN, then compares the strings.
 */
package com.melvavio.neofp.core.flow;

/**
 * 状态返回结果
 * 
 *
 */
public class Result implements Comparable<Result> {
    /**
     * 内置的三种状态
     *
     */
    private enum State {
        COMPLETED, FAILED, UNKNOWN;

        static State match(String str) {
            for (int i = 0; i < values().length; i++) {
                State state = values()[i];
                if (str.startsWith(state.toString())) {
                    return state;
                }
            }

            // A name with no known prefix, such as "RETRY", ranks as COMPLETED here even though
            // isComplete returns false for it; a null name throws NullPointerException.
            return COMPLETED;
        }
    }

    public static final Result COMPLETED = new Result(State.COMPLETED.toString());

    public static final Result FAILED = new Result(State.FAILED.toString());

    public static final Result UNKNOWN = new Result(State.UNKNOWN.toString());

    private final String name;

    public Result(String status) {
        this.name = status;
    }

    public boolean isFail() {
    	return name.startsWith(FAILED.getName());
    }

    public boolean isComplete() {
    	return name.startsWith(COMPLETED.getName());
    }

    /**
     * 结束状态
     *
     * @return 结束状态
     */
    public boolean isEnd() {
        return isFail() || isComplete();
    }

    @Override
    public int compareTo(Result another) {
        State one = State.match(name);
        State two = State.match(another.name);
        // "COMPLETED" against "FAILED" is negative by enum order; "FAILED_A" against "FAILED_B"
        // ties here and falls through to string order.
        int i = one.compareTo(two);
        if (i == 0) {
            return name.compareTo(another.name);
        }

        return i;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Result)) {
            return false;
        }

        Result another = (Result)obj;
        return name.equals(another.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}
}
