/*
 * Requires a string no longer than max; values that are not strings skip the rule through the
 * String type gate.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class MaxLengthRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "max-length";

    public MaxLengthRule(int max) {
        super(DEFAULT_ERROR_CODE, new Object[]{max});
        condition = Conditions.maxLength(max);
        setAcceptedCondition(Conditions.typeof(String.class));
    }
}
