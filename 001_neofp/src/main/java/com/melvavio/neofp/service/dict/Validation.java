/*
 * Checks a field set within a context, throwing ValidationException on failure.
 */
package com.melvavio.neofp.service.dict;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.FieldSet;

public interface Validation {

	void validate(Context c, FieldSet fs) throws ValidationException;

}
