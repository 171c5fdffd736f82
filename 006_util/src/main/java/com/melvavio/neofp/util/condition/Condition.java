/*
 * Contract for a boolean test on a value, composable with and/or.
 */
package com.melvavio.neofp.util.condition;

public interface Condition {

	public boolean check(Object value);

	public boolean supportContext();

	public Condition and(Condition condition);

	public Condition or(Condition condition);

}
