/*
 * Requires a value less than or equal to max. It is typeful, so it sorts after non-typeful rules.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

import java.math.BigDecimal;

public class MaxRule extends AbstractCheckRule {
    public static final String DEFAULT_ERROR_CODE = "max";

    public MaxRule(BigDecimal max) {
        super(DEFAULT_ERROR_CODE, new Object[]{max});
        this.condition = Conditions.LE(max);
    }

    protected boolean isTypeful() {
        return true;
    }
}
