package com.melvavio.neofp.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses date text written in any of a fixed list of patterns; the first pattern that reads the
 * whole text wins.
 */
public class DateParser {

	/**
	 * Patterns are tried in this order. The whole-text check below stops a shorter pattern from
	 * matching only the start of longer text.
	 */
	public static final DateParser DEFAULT = new DateParser(new String[] {
			"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmssSSS",
			"yyyyMMddHHmmss", "yyyyMMdd", "HH:mm:ss" });

	private final String[] patterns;

	private DateParser(String[] patterns) {
		this.patterns = patterns;
	}

	/**
	 * @throws IllegalArgumentException when no pattern fits the text
	 */
	public Date parse(String text) {
		// Surrounding spaces are ignored. A null text throws NullPointerException here, not
		// IllegalArgumentException.
		String trimmed = text.trim();
		for (String pattern : patterns) {
			// SimpleDateFormat is not thread-safe, so each attempt uses its own instance.
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Out-of-range fields, such as month 13, fail instead of rolling over into the next
			// unit.
			format.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(trimmed, pos);
			// parse stops at the first character it cannot read without failing, so a match counts
			// only when it reaches the end. A date followed by extra characters fails every
			// pattern.
			if (date != null && pos.getIndex() == trimmed.length()) {
				return date;
			}
		}
		// The message quotes the text as given, before trimming.
		throw new IllegalArgumentException("Unparseable date: \"" + text + "\"");
	}
}
