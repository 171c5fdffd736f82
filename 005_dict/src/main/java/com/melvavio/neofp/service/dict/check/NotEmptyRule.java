/*
 * Applies Conditions.notEmpty with no type gate; null values skip it because null support stays
 * off.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class NotEmptyRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "not-empty";

    public NotEmptyRule() {
        super(DEFAULT_ERROR_CODE, null);
        this.condition = Conditions.notEmpty();
    }

}
