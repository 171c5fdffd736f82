/*
 * Single-method contract taking a context and a field set, where a failed conversion is thrown as
 * ConversionException.
 */
package com.melvavio.neofp.service.dict;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.FieldSet;
import com.melvavio.neofp.util.ConversionException;

/**
 * FieldSet格式化为报文
 */
public interface Formation {

	void format(Context c, FieldSet fs) throws ConversionException;

}
