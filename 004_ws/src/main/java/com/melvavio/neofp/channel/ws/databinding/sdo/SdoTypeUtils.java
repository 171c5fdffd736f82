/*
 * Converts between SDO property values and their Java forms, choosing the conversion by the SDO
 * type name. toData turns strings into String, java.sql.Date, Timestamp or Time values using three
 * fixed patterns. toDso formats dates back into those strings and hands other values to the
 * default context's DataHelper. When neither method recognises a type name, both recurse into the
 * first base type.
 */
package com.melvavio.neofp.channel.ws.databinding.sdo;

import commonj.sdo.Type;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SdoTypeUtils {

	/**
	 * Each call returns a new formatter, so no SimpleDateFormat instance is shared between
	 * threads; the same holds for the two methods below.
	 */
	private static SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	private static SimpleDateFormat getDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	}

	private static SimpleDateFormat getTimeFormat() {
		return new SimpleDateFormat("HH:mm:ss");
	}

	/**
	 * Rewraps a ParseException as an unchecked IllegalArgumentException naming the pattern and the
	 * input; the ParseException is not kept as its cause.
	 */
	private static Date parse(SimpleDateFormat fmt, String str) {
		try {
			return fmt.parse(str);
		} catch (ParseException e) {
			throw new IllegalArgumentException("date parsing error, pattern: "
					+ fmt.toPattern() + ", value: " + str);
		}
	}

	/**
	 * Only String values are converted. Any other value is returned unchanged, and so is a String
	 * whose type name and first base type match none of the names. With an empty base type list
	 * the loop body never runs, so the string itself is returned.
	 */
	public static Object toData(Type type, Object value) {
		String typeName = type.getName();
		if (value instanceof String) {
			if("String".equals(typeName)){
				return value;
			} else if ("YearMonthDay".equals(typeName)) {
				String str = (String) value;
				return new java.sql.Date(parse(getDateFormat(), str).getTime());
			} else if ("DateTime".equals(typeName)) {
				String str = (String) value;
				return new Timestamp(parse(getDateTimeFormat(), str).getTime());
			} else if ("Time".equals(typeName)) {
				String str = (String) value;
				return new Time(parse(getTimeFormat(), str).getTime());
			}else{
				// delegate to the first base type, if any
				List<Type> typeList = type.getBaseTypes();
				for(Type t : typeList){
					return toData(t, value) ;
				}
			}
		}
		return value;
	}

	/**
	 * A Date whose type names match nothing and which has no base types falls through to the
	 * conversion below, like any non-Date value.
	 */
	public static Object toDso(Type type, Object value) {
		String typeName = type.getName();
		if (value instanceof java.util.Date) {
			if ("YearMonthDay".equals(typeName)) {
				java.util.Date date = (java.util.Date) value;
				return getDateFormat().format(date);
			} else if ("DateTime".equals(typeName)) {
				java.util.Date date = (java.util.Date) value;
				return getDateTimeFormat().format(date);
			} else if ("Time".equals(typeName)) {
				java.util.Date date = (java.util.Date) value;
				return getTimeFormat().format(date);
			}else{
				// delegate to the first base type, if any
				List<Type> typeList = type.getBaseTypes();
				for(Type t : typeList){
					return toDso(t, value) ;
				}
			}
		}
		Class<?> cls = type.getInstanceClass();
    	// A primitive instance class is widened first. For example, type int with value "  " maps
    	// to Integer, passes the Number check and yields null instead of reaching the conversion.
    	if (cls.isPrimitive()) {
    		cls = getWrapperType(cls);
    	}
		if (Number.class.isAssignableFrom(cls) && value instanceof String && ((String)value).trim().length() == 0) {
			return null;
		}
		return SdoUtils.getContext(null, false).getDataHelper().convert(type, value);
	}

	private static Class<?> getWrapperType(Class<?> prim) {
		if (int.class == prim) {
			return Integer.class;
		} else if (long.class == prim) {
			return Long.class;
		} else if (double.class == prim) {
			return Double.class;
		} else if (byte.class == prim) {
			return Byte.class;
		} else if (float.class == prim) {
			return Float.class;
		} else if (short.class == prim) {
			return Short.class;
		} else if (boolean.class == prim) {
			return Boolean.class;
		} else if (char.class == prim) {
			return Character.class;
		}
		return null;
	}

}
