/*
 * Bare rule with code "undefined" and no arguments; it assigns no condition of its own.
 */
package com.melvavio.neofp.service.dict.check;

public class ExtendedCheckRule  extends AbstractCheckRule{

    public static final String DEFAULT_ERROR_CODE = "undefined";

    public ExtendedCheckRule() {
        super(DEFAULT_ERROR_CODE, null);
    }

}
