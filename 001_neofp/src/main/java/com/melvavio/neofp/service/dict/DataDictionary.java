/*
 * Looks up field sets and single fields by name, and makes validations and formations, each taking
 * two flags for unknown and unprivileged fields.
 */
package com.melvavio.neofp.service.dict;

import com.melvavio.neofp.core.Field;
import com.melvavio.neofp.core.FieldSet;

public interface DataDictionary {

	FieldSet findFieldSet(String fsname);

	<T> Field<T> findField(String name);

	Validation newValidation(boolean ignoreUnknownField, boolean ignoreUnprivilegedField);
	
	Formation newFormation(boolean ignoreUnknownField, boolean ignoreUnprivilegedField);

}
