/*
 * Applies Conditions.minSize with the given minimum, which is also the only message argument.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class MinSizeRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "min-size";

    public MinSizeRule(int min) {
        super(DEFAULT_ERROR_CODE,new Object[]{min});
        condition = Conditions.minSize(min);
    }

}
