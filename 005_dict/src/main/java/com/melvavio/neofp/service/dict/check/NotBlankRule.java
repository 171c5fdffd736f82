/*
 * Applies Conditions.notBlank to string values only; values that are not strings and null values
 * skip the rule.
 */
package com.melvavio.neofp.service.dict.check;

import com.melvavio.neofp.util.condition.Conditions;

public class NotBlankRule extends AbstractCheckRule {

    public static final String DEFAULT_ERROR_CODE = "not-blank";

    public NotBlankRule() {
        super(DEFAULT_ERROR_CODE, null);
        condition = Conditions.notBlank();
        setAcceptedCondition(Conditions.typeof(String.class));
    }
}
