/*
 * Static helpers for the dictionary implementations: an emptiness test, type conversion of a
 * RuleContext argument with error reporting, error rejection aimed at a field or at the whole
 * object, and parsing of interval text such as [1,5] into a Range.
 */
package com.melvavio.neofp.service.dict.impl;

import com.melvavio.neofp.service.dict.check.RuleContext;
import com.melvavio.neofp.util.Conversion;
import com.melvavio.neofp.util.ConversionException;

import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;

public abstract class Util {
	public static boolean isNull(Object obj) {
		if (obj == null)
			return true;
		// Only the empty string counts, so whitespace such as " " is not null here.
		if (obj instanceof String && ((String) obj).length() == 0)
			return true;
		return false;
	}
	/**
	 * Returns false only when conversion threw, after recording an error under code. A null
	 * argument, no target type, or an argument already of that exact class returns true unchanged.
	 * A converted value replaces the argument and, when a name and a current map are known, that
	 * map entry too.
	 */
	public static boolean convertByContext(RuleContext ctx, boolean typeful, Errors errors,
			String code) {
		try {
			Object arg = ctx.getArg();
			if (arg == null) {
				return true;
			}
			if (typeful && ctx.getType() != null && arg.getClass() != ctx.getType()) {
				Object converted = Conversion.DEFAULT.convert(arg, ctx.getType(), ctx.getFormat());
				ctx.setArg(converted);
				if (ctx.getName() != null && ctx.getCurrentMap() != null) {
					ctx.getCurrentMap().put(ctx.getName(), converted);
				}
			}
			return true;
		} catch (ConversionException ex) {
			reject(errors,
					ctx.getName(),
					code,
					(ctx.getFormat() != null) ? new Object[] { ctx.getType(), ctx.getFormat() }
							: new Object[] { ctx.getType() }, new StringBuilder("Cannot convert to ")
							.append(ctx.getType().getName())
							.append((ctx.getFormat() == null) ? "" : new StringBuilder(", format:")
									.append(ctx.getFormat()).toString()).toString());
			return false;
		}
	}
	/**
	 * A null name records a global error; otherwise a field error is recorded, resolved against
	 * the current nested path.
	 */
	public static void reject(Errors errors, String name, String code, Object[] args, String msg) {
		if (name == null) {
			errors.reject(code, args, msg);
		} else {
			errors.rejectValue(name, code, args, msg);
		}
	}
	public static class Range {

		boolean includeMin;
		boolean includeMax;
		String min;
		String max;
		Range(String min, String max , boolean includeMin, boolean includeMax) {
			this.max = max;
			this.min = min;
			this.includeMax = includeMax;
			this.includeMin = includeMin;
		}

		public String getMin() {
			return min;
		}
		public String getMax() {
			return max;
		}

		public boolean isIncludeMin() {
			return includeMin;
		}

		public boolean isIncludeMax() {
			return includeMax;
		}

	}
	public static Range parseRange(String expr) {
		// Three characters or fewer cannot hold both brackets, the comma and a bound, so "[,]" is
		// rejected.
		if(expr == null || (expr = expr.trim()).length() <= 3){
			throw  new IllegalArgumentException("require format [min,max] or (min,max)");
		}
		expr = expr.trim();
		boolean includeMin;
		switch (expr.charAt(0)) {
		case '(':
			includeMin = false;
			break;
		case '[':
			includeMin = true;
			break;
		default:
			throw new IllegalArgumentException("require start with '[' or '('");
		}
		boolean includeMax;
		switch (expr.charAt(expr.length() - 1)) {
		case ')':
			includeMax = false;
			break;
		case ']':
			includeMax = true;
			break;
		default:
			throw new IllegalArgumentException("require end with ']' or ')'");
		}
		// Empty tokens are kept, so an empty bound such as in "[,5]" leaves that side open.
		String[] values = StringUtils.trimArrayElements(StringUtils.delimitedListToStringArray(expr.substring(1, expr.length() - 1), ","));
		// Example: "(0, 10]" gives the tokens "0" and "10", so min 0 is excluded and max 10 is
		// included; "[1,2,3]" gives three tokens and is rejected.
		if(values.length != 2){
			throw new IllegalArgumentException("require values format is 'min,max'");
		}
		String min =values[0].length() == 0 ? null : values[0];
		String max =values[1].length() == 0 ? null : values[1];
		return new Range(min,max,includeMin,includeMax);

	}
}
