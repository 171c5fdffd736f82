/*
 * Requires a value greater than or equal to min. It is typeful, so it sorts after non-typeful
 * rules.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

import java.math.BigDecimal;

public class MinRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "min";

    public MinRule(BigDecimal min) {
        super(DEFAULT_ERROR_CODE, new Object[]{min});
        this.condition = Conditions.GE(min);
    }

    protected boolean isTypeful() {
        return true;
    }
}
