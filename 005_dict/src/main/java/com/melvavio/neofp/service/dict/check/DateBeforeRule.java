/*
 * Requires a date before the given one, and keeps the raw date string as its only error argument
 * for the message.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.DateParser;
import com.melvavio.neofp.util.condition.Condition;
import com.melvavio.neofp.util.condition.Conditions;

public class DateBeforeRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "before";

    public DateBeforeRule(String date) {
        super(DEFAULT_ERROR_CODE, new String[]{date});
    }

    @Override
    public Condition getCondition() {
        // The parsed date is the upper bound and the lower bound is open; the last flag is false,
        // so the date itself fails the check.
        return Conditions.between(null, DateParser.DEFAULT.parse((String) getErrorArguments()[0]), true, false);
    }

    protected boolean isTypeful() {
        return true;
    }
}
