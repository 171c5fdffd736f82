/*
 * Requires a date on or after the given one, and keeps the raw date string as its only error
 * argument for the message.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.DateParser;
import com.melvavio.neofp.util.condition.Condition;
import com.melvavio.neofp.util.condition.Conditions;

public class DateAfterRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "after";

    public DateAfterRule(String date) {
        super(DEFAULT_ERROR_CODE, new Object[]{date});
    }

    @Override
    public Condition getCondition() {
        // The string is parsed again on every call and used as an open-ended lower bound, with the
        // same flags order as DateBetweenRule, so the date itself passes.
        return Conditions.between(DateParser.DEFAULT.parse((String) getErrorArguments()[0]), null, true, false);
    }

    protected boolean isTypeful() {
        return true;
    }
}
