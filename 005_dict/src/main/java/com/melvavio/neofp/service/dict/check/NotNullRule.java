/*
 * Fails on null values via Conditions.notNull.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class NotNullRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "not-null";

    public NotNullRule() {
        super(DEFAULT_ERROR_CODE, null);
        this.condition = Conditions.notNull();
    }

    /**
     * Without this override, accept would reject null and the rule could never report it.
     */
    protected boolean supportNull() {
        return true;
    }


}
