/*
 * Checks a request's input fields before the process runs and formats a successful response's
 * output fields, using field sets looked up by id in the data dictionary service from the context.
 * Both callbacks go through findFieldSet. On its first call that finds a dictionary, findFieldSet
 * builds the Validation and Formation objects from the four flags and caches them. The setters
 * therefore only take effect if they run before the first request that carries a field-set id.
 */
package com.melvavio.neofp.core.interceptors;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.FieldSet;
import com.melvavio.neofp.core.Interceptor;
import com.melvavio.neofp.service.dict.DataDictionary;
import com.melvavio.neofp.service.dict.Formation;
import com.melvavio.neofp.service.dict.Validation;

/**
 * <p>
 * Title: Data Interceptor
 * </p>
 * <p>
 * Description: validate the input fields of the request and format the output fields of the response
 * </p>
 */
public class DataInterceptor implements Interceptor {
	
	private boolean strictValidation;
	private boolean strictFormation;
	private boolean multipleValidation;
	private boolean disableFormation;
	
	private Validation validation;
	private Formation formation;
	
	/**
	 * Returns null for a null or empty id, so the caller skips that step. Throws ICSCO7015 when
	 * the context has no dictionary and ICSCO7016 when the id is unknown.
	 */
	private FieldSet findFieldSet(Context context, String id) {
		if(id == null || id.length() == 0) {
			return null;
		}
		
		DataDictionary dict = context.getService(DataDictionary.class);
		if(dict == null) {
			throw new CoreRuntimeException("ICSCO7015", "No data dictionary found");
		}
		// Both objects are built here, not lazily in each callback, because onRequest dereferences
		// validation right after this call. Once built, they are reused even if a flag changes
		// later.
		if(this.validation == null) {
			this.validation = dict.newValidation(this.multipleValidation, this.strictValidation);
		}
		if(this.formation == null) {
			this.formation = dict.newFormation(this.disableFormation, this.strictFormation);
		}

		FieldSet fieldSet = dict.findFieldSet(id);
		if(fieldSet == null) {
			throw new CoreRuntimeException("ICSCO7016", new String[]{id}, "No fieldSet found");
		}
		return fieldSet;
	}
	
	@Override
	public void onRequest(Context context) throws CoreException, CoreRuntimeException {
		FieldSet fieldSet = findFieldSet(context, context.getProcess().getInFields());
		if(fieldSet != null) {
			this.validation.validate(context, fieldSet);
		}
	}

	@Override
	public void onResponse(Context context, Throwable t) {
		// Output fields are formatted only when the process ended without an error.
		if(t == null) { 
			FieldSet fieldSet = findFieldSet(context, context.getProcess().getOutFields());
			if(fieldSet != null) {
				this.formation.format(context, fieldSet);
			}
		}
	}

	/**
	 * Set strict validation for conditional field.
	 * @param strictValidation
	 */
	public void setStrictValidation(boolean strictValidation) {
		this.strictValidation = strictValidation;
	}

	public void setStrictFormation(boolean strictFormation) {
		this.strictFormation = strictFormation;
	}

	/**
	 * Set multiple validation to validate all error fields.
	 * @param multipleValidation
	 */
	public void setMultipleValidation(boolean multipleValidation) {
		this.multipleValidation = multipleValidation;
	}

	public void setDisableFormation(boolean disableFormation) {
		this.disableFormation = disableFormation;
	}

}
