/*
 * Requires a string length between min and max, which are kept as message arguments.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class LengthRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "length";

    public LengthRule(int min, int max) {
        super(DEFAULT_ERROR_CODE, new Object[]{min, max});
        this.condition = Conditions.lengthRange(min, max);
        // Values that are not strings do not pass the accepted condition, so the rule skips them.
        setAcceptedCondition(Conditions.typeof(String.class));
    }
}
