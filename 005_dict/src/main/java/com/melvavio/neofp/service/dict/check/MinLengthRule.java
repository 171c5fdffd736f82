/*
 * Requires a string of at least min length; values that are not strings skip the rule through the
 * String type gate.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class MinLengthRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "min-length";

    public MinLengthRule(int min) {
        super(DEFAULT_ERROR_CODE, new Object[]{min});
        condition = Conditions.minLength(min);
        setAcceptedCondition(Conditions.typeof(String.class));
    }
}
