package com.melvavio.neofp;

import java.util.Locale;
import java.util.Map;

public interface MessagesProvider {

	/* value-to-label map of a field; null if the field is unknown */
	<T> Map<T, String> getValues(String key, Locale locale);

	/**
	 * Returns a message string, or for validation failures a map of field name to message.
	 */
	Object resolveError(Throwable error, Locale locale);

	String getMessage(String msgKey, Locale locale);

	String getMessage(String msgKey, Object[] args, Locale locale);
}
