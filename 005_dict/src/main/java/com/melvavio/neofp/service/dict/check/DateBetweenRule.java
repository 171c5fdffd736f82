/*
 * Requires a date between two bounds, given either as two strings or as one range expression split
 * by Util.parseRange. The bound strings stay as error arguments and are parsed each time
 * getCondition runs.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.service.dict.impl.Util;
import com.melvavio.neofp.util.DateParser;
import com.melvavio.neofp.util.condition.Condition;
import com.melvavio.neofp.util.condition.Conditions;

public class DateBetweenRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "between";

    /**
     * Default bounds are half-open: for ("a", "b") the begin date passes and the end date fails.
     * The expression constructor overwrites both flags.
     */
    private boolean earlierIncluded = true;
    private boolean laterIncluded = false;

    public DateBetweenRule(String begin, String end) {
        super(DEFAULT_ERROR_CODE, new String[]{begin, end});
    }

    /**
     * The range parser supplies the two bound strings and their inclusion flags; a missing bound
     * stays null.
     */
    public DateBetweenRule(String expr) {
        super(DEFAULT_ERROR_CODE, null);
        Util.Range r = Util.parseRange(expr);
        this.earlierIncluded = r.isIncludeMin();
        this.laterIncluded = r.isIncludeMax();
        setErrorArguments(new String[]{r.getMin(), r.getMax()});
    }

    public Condition getCondition() {
        // A null bound is passed to the condition as null, which leaves that side open.
        return Conditions.between(getErrorArguments()[0] != null ? DateParser.DEFAULT.parse((String) getErrorArguments()[0]) : null,
                getErrorArguments()[1] != null ? DateParser.DEFAULT.parse((String) getErrorArguments()[1]) : null,
                earlierIncluded, laterIncluded);
    }

    protected boolean isTypeful() {
        return true;
    }

}
