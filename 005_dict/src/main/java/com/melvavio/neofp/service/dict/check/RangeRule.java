/*
 * Requires a numeric value within a range, given either as two BigDecimal bounds, both inclusive,
 * or as a range expression with its own inclusion flags.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.service.dict.impl.Util;
import com.melvavio.neofp.util.condition.Conditions;

import java.math.BigDecimal;

public class RangeRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "range";

    private boolean minIncluded = true;
    private boolean maxIncluded = true;

    /**
     * The field initializers run before this body, so both flags are already true when the
     * condition is built.
     */
    public RangeRule(BigDecimal min, BigDecimal max) {
        super(DEFAULT_ERROR_CODE, new BigDecimal[]{min, max});
        this.condition = Conditions.range(min, max, minIncluded, maxIncluded);
    }

    /**
     * The bounds come from Util.parseRange as strings. A missing bound stays null, and text that
     * is not a number makes new BigDecimal throw NumberFormatException.
     */
    public RangeRule(String expr) {
        super(DEFAULT_ERROR_CODE, null);

        Util.Range r = Util.parseRange(expr);
        this.minIncluded = r.isIncludeMin();
        this.maxIncluded = r.isIncludeMax();

        BigDecimal min = r.getMin() == null ? null : new BigDecimal(r.getMin());
        BigDecimal max = r.getMax() == null ? null : new BigDecimal(r.getMax());
        setErrorArguments(new BigDecimal[]{min, max});
        this.condition = Conditions.range(min, max, minIncluded, maxIncluded);
    }

    protected boolean isTypeful() {
        return true;
    }

}
