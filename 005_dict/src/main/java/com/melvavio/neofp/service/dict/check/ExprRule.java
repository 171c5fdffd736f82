/*
 * Checks a value against Conditions.expr built from the given expression, which is also kept as
 * the message argument.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class ExprRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "expr";

    public ExprRule(String expression) {
        super(DEFAULT_ERROR_CODE, new Object[]{expression});
        this.condition = Conditions.expr(expression);
    }

    /**
     * Null values still reach the expression instead of skipping the rule.
     */
    protected boolean supportNull() {
        return true;
    }
}
