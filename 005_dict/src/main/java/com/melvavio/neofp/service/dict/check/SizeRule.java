/*
 * Applies Conditions.sizeRange with min and max, which are also kept as the message arguments.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class SizeRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "size";

    public SizeRule(int min, int max) {
        super(DEFAULT_ERROR_CODE,new Object[]{min, max});


        condition = Conditions.sizeRange(min, max);
    }

}
