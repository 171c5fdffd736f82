/*
 * Applies Conditions.maxSize with the given maximum, which is also the only message argument.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class MaxSizeRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "max-size";

    public MaxSizeRule(int max) {
        super(DEFAULT_ERROR_CODE, new Object[]{max});
        condition = Conditions.maxSize(max);
    }
}
