/*
 * Requires a string to match the given regular expression; values that are not strings skip the
 * rule.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class RegExRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "regex";

    public RegExRule(String expression) {
        super(DEFAULT_ERROR_CODE, new Object[]{expression});
        this.condition = Conditions.regex(expression);
        setAcceptedCondition(Conditions.typeof(String.class));
    }

}
