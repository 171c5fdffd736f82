/*
 * Turns field values, message keys and exceptions into display text by looking them up in three
 * Spring MessageSources: one for plain messages, one for value labels and one for errors. The data
 * dictionary supplies each field's values for getValues, and the default error key gives error
 * lookups a shared fallback. The sources and the dictionary come in through setters and are read
 * without null checks, so they must be set before use. The private getMessage overloads hold the
 * fallback chains, so a missing key yields text rather than an exception.
 */
package com.melvavio.neofp;

import com.melvavio.neofp.core.CoreException;
import com.melvavio.neofp.core.Field;
import com.melvavio.neofp.service.dict.DataDictionary;
import com.melvavio.neofp.service.dict.ValidationException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;
import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

public class DefaultMessagesProvider implements MessagesProvider {

	private MessageSource defaultMessageSource;
	private MessageSource valuesMessageSource;
	private MessageSource errorMessageSource;
	private String defaultErrorKey;
	
	private DataDictionary dataDictionary;

	/**
	 * @param defaultMessageSource
	 *            the defaultMessageSource to set
	 */
	public void setDefaultMessageSource(MessageSource defaultMessageSource) {
		this.defaultMessageSource = defaultMessageSource;
	}

	/**
	 * @param valuesMessageSource
	 *            the valuesMessageSource to set
	 */
	public void setValuesMessageSource(MessageSource valuesMessageSource) {
		this.valuesMessageSource = valuesMessageSource;
	}

	/**
	 * @param errorMessageSource
	 *            the errorMessageSource to set
	 */
	public void setErrorMessageSource(MessageSource errorMessageSource) {
		this.errorMessageSource = errorMessageSource;
	}

	/**
	 * @param defaultErrorKey
	 *            the defaultErrorKey to set
	 */
	public void setDefaultErrorKey(String defaultErrorKey) {
		this.defaultErrorKey = defaultErrorKey;
	}

	/**
	 * @param dataDictionary the dataDictionary to set
	 */
	public void setDataDictionary(DataDictionary dataDictionary) {
		this.dataDictionary = dataDictionary;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Map<T, String> getValues(String name, Locale locale) {
		// An unknown name yields null, while a known field with no values yields an empty map.
		Field<T> field = dataDictionary.findField(name);
		if(field == null){
			return null;
		}
		
		Object[] values = field.getValuesArray();
		Map<T, String> result = new LinkedHashMap<T, String>();

		if (values != null) {
			for (Object item : values) {
				// Each label is looked up as name.value: field status with value 1 tries status.1
				// and falls back to 1. Elements must not be null, and LinkedHashMap keeps the
				// dictionary's order.
				T value = (T) item;
				String label = value.toString();
				label = getMessage(valuesMessageSource, name + "." + label, null,
						locale, null, label);
				result.put(value, label);
			}
			return result;
		} else {
			return result;
		}
	}

	@Override
	public String getMessage(String msgKey, Locale locale) {
		// The key is also the default message, so a missing key comes back as the key itself and
		// the with-args form is never reached; the overload below behaves the same.
		return getMessage(defaultMessageSource, msgKey, null, locale, null,
				msgKey);
	}

	@Override
	public String getMessage(String msgKey, Object[] args, Locale locale) {
		return getMessage(defaultMessageSource, msgKey, args, locale, null,
				msgKey);
	}

	@Override
	public Object resolveError(Throwable error, Locale locale) {

		// A wrapped CoreException is peeled once so its cause decides the message. The result is a
		// String, or a field-to-message map for validation errors.
		if (error instanceof CoreException
				&& ((CoreException) error).isWrapped()) {
			error = error.getCause();
		}
		if (error instanceof MessageSourceResolvable) {
			if (error instanceof ValidationException) {
				Errors errors = ((ValidationException) error).getErrors();
				return resolveErrors(errors, locale);
			} else {
				MessageSourceResolvable resolvable = (MessageSourceResolvable) error;
				// Only the first code is looked up; if it is absent, the default error key is
				// tried, then the exception's default message.
				return getMessage(errorMessageSource, resolvable.getCodes()[0],
						resolvable.getArguments(), locale, defaultErrorKey,
						resolvable.getDefaultMessage());
			}
		} else {
			String msg = null;
			// Without resolvable data, four candidates are tried in order: the exception message
			// used as a key, the class name, the default error key, and finally the literal
			// class:message. A null error throws here.
			String code = error.getMessage();
			if (code != null && code.length() > 0) {
				msg = getMessageIfPresent(errorMessageSource, code, null, locale);
			}
			if (msg != null) {
				return msg;
			}

			code = error.getClass().getName();
			msg = getMessageIfPresent(errorMessageSource, code, null, locale);
			if (msg != null) {
				return msg;
			}

			code = defaultErrorKey;
			msg = getMessageIfPresent(errorMessageSource, code, null, locale);
			if (msg != null) {
				return msg;
			}

			msg = error.getClass().getName()
					+ (error.getMessage() != null ? (":" + error.getMessage())
							: "");
			return msg;
		}
	}

	protected Map<String, String> resolveErrors(Errors errors, Locale locale) {
		Map<String, String> msgs = new LinkedHashMap<String, String>();
		for (ObjectError err : errors.getAllErrors()) {
			// Global errors go under the null key, and a later error for the same field, or a
			// second global error, overwrites the earlier entry.
			String key = err instanceof FieldError ? ((FieldError) err)
					.getField() : null;
			String msg = getMessage(errorMessageSource, err, locale);
			msgs.put(key, msg);
		}
		return msgs;
	}

	private String getMessage(MessageSource source, String code,
			Object[] args, Locale locale, String defaultKey, String defaultMsg) {
		try {
			// Fallback order is code, then defaultKey if given, then defaultMsg, then the code
			// itself; arguments are appended as in x, with args: [1, 2].
			return source.getMessage(code, args, locale);
		} catch (NoSuchMessageException e) {
			if (defaultKey != null) {
				try {
					return source.getMessage(defaultKey, args, locale);
				} catch (NoSuchMessageException e1) {
					// ignore
				}
			}
			if (defaultMsg != null) {
				return defaultMsg;
			}

			if (args != null && args.length > 0) {
				return new StringBuilder(String.valueOf(code))
						.append(", with args: ").append(Arrays.asList(args)).toString();
			}else{
				return code;				
			}

		}
	}
	
	private String getMessageIfPresent(MessageSource source, String code,
			Object[] args, Locale locale) {
		try {
			return source.getMessage(code, args, locale);
		} catch (NoSuchMessageException e) {
			// Returning null instead of a fallback lets resolveError move on to its next candidate
			// key.
			return null;
		}
	}

	private String getMessage(MessageSource source,
			MessageSourceResolvable msgs, Locale locale) {
		try {
			// Spring tries each code of the resolvable. On failure the default message is used,
			// else the last code, with the arguments appended when there are any.
			return source.getMessage(msgs, locale);
		} catch (NoSuchMessageException e) {

			if (msgs.getDefaultMessage() != null) {
				return msgs.getDefaultMessage();
			}

			if (msgs.getArguments() != null && msgs.getArguments().length > 0) {
				return new StringBuilder(String.valueOf(msgs.getCodes()[msgs.getCodes().length - 1]))
						.append(", with args: ").append(Arrays.asList(msgs.getArguments())).toString();
			}else{
				return msgs.getCodes()[msgs.getCodes().length - 1];				
			}

		}
	}

}
