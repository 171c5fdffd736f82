package com.melvavio.neofp.util;

import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.format.Formatter;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.format.annotation.NumberFormat;
import org.springframework.format.support.DefaultFormattingConversionService;
import org.springframework.util.ClassUtils;

/**
 * Converts values between text and typed values with Spring's conversion service. A format is a
 * date pattern (SimpleDateFormat) or a number pattern (DecimalFormat), applied the way Spring
 * applies <code>@DateTimeFormat</code> and <code>@NumberFormat</code>.
 */
public class Conversion {

	public static final Conversion DEFAULT = new Conversion();

	/**
	 * The pattern a Date is written in when no format is given.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Built without default formatters so the Date formatter below is registered before them.
	 */
	private final DefaultFormattingConversionService service = new DefaultFormattingConversionService(
			null, false);

	private Conversion() {
		// Registered before the annotation-driven formatters, so a given format takes precedence.
		service.addFormatter(new Formatter<Date>() {
			public Date parse(String text, Locale locale) throws ParseException {
				return DateParser.DEFAULT.parse(text);
			}

			public String print(Date date, Locale locale) {
				// A new SimpleDateFormat per call, since that class is not thread-safe and DEFAULT
				// is shared.
				return new SimpleDateFormat(DATE_PATTERN).format(date);
			}
		});
		DefaultFormattingConversionService.addDefaultFormatters(service);
	}

	/**
	 * @throws ConversionException when the value cannot be converted
	 */
	public Object convert(Object value, Class<?> type) {
		return convert(value, TypeDescriptor.forObject(value), TypeDescriptor.valueOf(type));
	}

	/**
	 * Converts with the format on the typed side: the target type, or the value's type when the
	 * target is String. A null format, or one the type has no formatter for, converts as without
	 * a format.
	 * 
	 * @throws ConversionException when the value cannot be converted
	 */
	public Object convert(Object value, Class<?> type, String format) {
		// A null value has no class to carry the format, so it converts without one.
		if (format == null || value == null) {
			return convert(value, type);
		}
		if (type == String.class) {
			// When printing, the format goes on the source side; a BigDecimal 1234.5 with
			// "#,##0.00" gives "1,234.50".
			return convert(value, formatted(value.getClass(), format), TypeDescriptor.valueOf(type));
		}
		// When parsing, the format goes on the target type.
		return convert(value, TypeDescriptor.forObject(value), formatted(type, format));
	}

	private Object convert(Object value, TypeDescriptor source, TypeDescriptor target) {
		try {
			return service.convert(value, source, target);
		} catch (org.springframework.core.convert.ConversionException ex) {
			throw new ConversionException(ex.getMessage(), ex);
		} catch (IllegalArgumentException ex) {
			throw new ConversionException(ex.getMessage(), ex);
		}
	}

	/**
	 * The type described as if annotated with the format: numbers with @NumberFormat, other types
	 * with @DateTimeFormat.
	 */
	private static TypeDescriptor formatted(Class<?> type, String format) {
		// Primitives are boxed first, so int counts as a Number; every non-number gets
		// @DateTimeFormat.
		Class<? extends Annotation> annotationType = Number.class.isAssignableFrom(ClassUtils
				.resolvePrimitiveIfNecessary(type)) ? NumberFormat.class : DateTimeFormat.class;
		// An annotation instance with only the pattern set; its other attributes keep their
		// defaults.
		Annotation annotation = AnnotationUtils.synthesizeAnnotation(
				Collections.<String, Object> singletonMap("pattern", format), annotationType, null);
		// With a null class the descriptor takes its type from the ResolvableType.
		return new TypeDescriptor(ResolvableType.forClass(type), null, new Annotation[] { annotation });
	}
}
