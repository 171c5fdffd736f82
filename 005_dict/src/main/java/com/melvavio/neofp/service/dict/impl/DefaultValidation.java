/*
 * Checks a context's data map against a FieldSet tree, converting field values to their declared
 * types in place and collecting failures in a Spring Errors object bound to that map. validate
 * walks the tree through validFieldSet, validList, validMap and validField. They share one
 * RuleContext whose argument, name, type and format are reset before each rule runs, and whose
 * current map follows the map being walked. Rows and cascade sets push a nested path, so an error
 * in the first row of a set named items is keyed items[0].amount. Without multipleValidations the
 * first error stops the walk; otherwise all errors are gathered and thrown together at the end.
 */
package com.melvavio.neofp.service.dict.impl;

import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.Field;
import com.melvavio.neofp.core.FieldSet;
import com.melvavio.neofp.core.FieldWrapper;
import com.melvavio.neofp.core.Item;
import com.melvavio.neofp.service.dict.Validation;
import com.melvavio.neofp.service.dict.ValidationException;
import com.melvavio.neofp.service.dict.check.RuleContext;
import com.melvavio.neofp.util.condition.Conditions;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.validation.Errors;
import org.springframework.validation.MapBindingResult;
import org.springframework.validation.Validator;

/**
 * 默认校验实现
 * 
 * @see Validation
 */
public class DefaultValidation implements Validation {
	public static final String CONST_ERROR_CODE = "const";
	public static final String CONVERSION_ERROR_CODE = "conversion";
	/**
	 * When false, each rule check throws as soon as the Errors object holds any error.
	 */
	private final boolean multipleValidations;
	private final boolean strict;

	public DefaultValidation(boolean multipleValidations, boolean strict) {
		this.multipleValidations = multipleValidations;
		this.strict = strict;
	}

	public void validate(Context ctx, FieldSet rootFields) throws ValidationException {
		try {
			// Errors, the rule context and the walk all receive the same map object from
			// getDataMapDirectly, so conversions and strict removals are applied to that map.
			Errors errors = new MapBindingResult(ctx.getDataMapDirectly(), rootFields.getName());
			RuleContext validCtx = new RuleContext(ctx.getDataMapDirectly());
			validFieldSet(rootFields, ctx.getDataMapDirectly(), errors, validCtx);
			throwIfError(errors);
		} catch (RuntimeException e) {
			throw new ValidationException("ICSDC9000", "unknow_validation_error", e);
		}
	}

	private void throwIfError(Errors errors) throws ValidationException {
		if (errors.hasErrors()) {
			ValidationException exp = new ValidationException("validation_error",
					"process data is invalid");
			exp.setErrors(errors);
			throw exp;
		}
	}

	private void resetContext(RuleContext ctx, String name, Object obj, Class<?> type, String format,
			Object values[]) {
		ctx.setArg(obj);
		ctx.setFormat(format);
		ctx.setName(name);
		ctx.setType(type);
	}

	protected void validFieldSet(FieldSet fields, Object obj, Errors errors, RuleContext ctx) throws ValidationException {
		// Set-level rules run before the null check, so they see a missing section as a null
		// argument.
		resetContext(ctx, fields.getName(), obj, null, null, null);
		validItems(fields, errors, ctx, null);
		if (obj == null)
			return;
		if (fields.isMany()) {
			if (!(obj instanceof List)) {
				throw new IllegalArgumentException("FieldSet[many=true] required List");
			}
			validList(fields, (List) obj, errors, ctx);
		} else {
			if (!(obj instanceof Map)) {
				throw new IllegalArgumentException("FieldSet[many=false] required Map");
			}
			validMap(fields, (Map<String, Object>) obj, errors, ctx,
					fields.isCascade() ? fields.getName() : null);
		}
	}

	protected void validList(FieldSet fields, List<?> list, Errors errors, RuleContext ctx)
			throws ValidationException {
		int i = 0;
		for (Object obj : list) {
			if (!(obj instanceof Map)) {
				throw new IllegalArgumentException("FieldSet[many=true] required Map for every row");
			}
			// Each row gets its own path; for example, the third row of a set named items is
			// items[2].
			String path = new StringBuffer(fields.getName()).append('[').append(i).append(']')
					.toString();
			validMap(fields, (Map<String, Object>) obj, errors, ctx, path);
			i++;
		}
	}

	protected void validMap(FieldSet fields, Map<String, Object> map, Errors errors, RuleContext ctx,
			String path) throws ValidationException {
		if (path != null) {
			errors.pushNestedPath(path);
		}
		// Field rules and conversion write-back rely on the current map being the map now being
		// walked.
		ctx.setCurrentMap(map);
		Set<String> defined = new HashSet<String>();
		for (Map.Entry<String, Item> entry : fields.getItems().entrySet()) {
			if (entry.getValue() instanceof FieldSet) {
				FieldSet fs = (FieldSet) entry.getValue();
				Object child = null;
				if (fs.isMany() || fs.isCascade()) {
					child = map.get(entry.getKey());
					defined.add(entry.getKey());
				} else {
					child = map;
					defined.addAll(fs.getItems().keySet());
				}
				validFieldSet(fs, child, errors, ctx);
				// The nested call replaced the current map, so it is restored before the next item
				// of this map.
				ctx.setCurrentMap(map);
			} else {
				Object value = map.get(entry.getKey());
				defined.add(entry.getKey());
				validField((Field) entry.getValue(), value, errors, ctx);
			}
		}
		// Unlike formatting, the root map is not trimmed here unless the root set is many or
		// cascade.
		if (strict) {
			if (fields.isMany() || fields.isCascade()) {
				// 多集合或嵌套集合，执行strict
				map.keySet().retainAll(defined);
			}
		}

		if (path != null) {
			errors.popNestedPath();
		}
	}

	protected void validField(Field<?> field, Object obj, Errors errors, RuleContext ctx)
			throws ValidationException {
		// An array is validated element by element, with each element converted on its own, and
		// the results are collected into a new array of the field type. Example: in a two-element
		// array whose second element fails conversion, the new array holds the first converted
		// value and null.
		if (obj != null && obj.getClass().isArray()) {
			int len = Array.getLength(obj);

			if (len == 0) {
				obj = null;
				//空数组按null处理
			} else {
				List<Object> temp = new ArrayList<Object>();
				for (int i = 0; i < len; i++) {
					Object element = Array.get(obj, i);
					resetContext(ctx, field.getName(), element, field.getType(), field.getFormat(),
							field.getValuesArray());
					validItem(field, errors, ctx, field.getValuesArray());
					Object converted = ctx.getArg();
					// an element left unconverted (empty and optional, or failed) is stored as null
					temp.add(field.getType().isInstance(converted) ? converted : null);
				}
				// Assumes the field type is a reference type.
				Object array = temp.toArray((Object[]) Array.newInstance(field.getType(), len));
				// This replaces the single element that conversion wrote under the same key with
				// the whole converted array.
				ctx.getCurrentMap().put(field.getName(), array);
				return;
			}
		}

		resetContext(ctx, field.getName(), obj, field.getType(), field.getFormat(),
				field.getValuesArray());
		validItem(field, errors, ctx, field.getValuesArray());
	}

	private void validItem(Item item, Errors errors, RuleContext ctx, Object[] values)
			throws ValidationException {
		if (Util.isNull(ctx.getArg()) && item instanceof FieldWrapper
				&& ((FieldWrapper) item).isOptional()) {
			//可选字段为空时跳过校验
			return;
		}
		//校验规则
		Validator validator = (Validator) item.getProperty(Item.RULES);
		if (validator != null) {
			validator.validate(ctx, errors);
		}

		//转换类型
		if ((Util.convertByContext(ctx, true, errors, CONVERSION_ERROR_CODE)) && values != null
				&& values.length > 0 && !errors.hasErrors() && !Conditions.in(values).check(ctx.getArg())) {
			//常量校验
			Util.reject(errors, ctx.getName(), CONST_ERROR_CODE, values, (new StringBuilder(
					"Not in const list: ").append(ctx.getArg())).toString());
		}

		if (!multipleValidations) {
			throwIfError(errors);
		}
	}

	/**
	 * Runs only the set-level rules of a FieldSet, with no conversion or constant check.
	 */
	private void validItems(Item item, Errors errors, RuleContext ctx, Object[] values)
			throws ValidationException {
		Validator validator = (Validator) item.getProperty(Item.RULES);
		if (validator != null) {
			validator.validate(ctx, errors);
			if (!multipleValidations) {
				throwIfError(errors);
			}
		}
	}

}
