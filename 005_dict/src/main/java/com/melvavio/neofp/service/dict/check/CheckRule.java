/*
 * Contract for one validation rule: an applicability test, the check condition, and the error
 * details reported when the check fails.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Condition;

public interface CheckRule extends Comparable<CheckRule>{

    public boolean accept(Object obj);

    public Condition getCondition();

    public String getErrorCode();

    public Object[] getErrorArguments();

    public String getDefaultErrorMessage();
}
