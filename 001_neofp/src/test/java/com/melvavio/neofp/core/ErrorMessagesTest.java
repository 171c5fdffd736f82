/*
 * Checks that the shared Spring context's ExceptionHandler writes an error code and a message
 * looked up for the context's locale into the context's data, under errorCode and errorMsg. Each
 * test builds an exception, passes it through handle and reads the two entries back. The cases are
 * a coded error with an argument, a wrapped error, and a validation error whose message becomes a
 * map keyed by field.
 */
package com.melvavio.neofp.core;

import static org.junit.Assert.assertEquals;

import com.melvavio.neofp.SpringContextRule;
import com.melvavio.neofp.channel.interceptors.ExceptionHandler;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.dict.ValidationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.validation.MapBindingResult;

/**
 * C9: the exceptionHandler of core/core-test.xml turns errors into errorCode and errorMsg from
 * core/errors.properties.
 */
public class ErrorMessagesTest {

	/**
	 * Reuses DispatchTest's rule, so these tests run in its Spring context instead of starting
	 * another.
	 */
	@ClassRule
	public static final SpringContextRule spring = DispatchTest.spring;

	private DefaultContextEx handle(Throwable t) {
		DefaultContextEx ctx = new DefaultContextEx();
		// The locale is fixed so the expected message texts do not depend on the JVM's default
		// locale.
		ctx.setLocale(Locale.ENGLISH);
		spring.getBean(ExceptionHandler.class).handleException(t, ctx);
		return ctx;
	}

	@Test
	public void codeAndMessageFromTheBundle() throws Exception {
		// The string array holds the message arguments: p1 fills the placeholder, giving "Unknown
		// process: p1".
		DefaultContextEx ctx = handle(new CoreRuntimeException("ICSCO7006", new String[] { "p1" }, "no_process_found"));
		assertEquals("ICSCO7006", ctx.getData("errorCode"));
		assertEquals("Unknown process: p1", ctx.getData("errorMsg"));
	}

	@Test
	public void wrappedErrorGetsTheDefaultMessage() throws Exception {
		CoreException wrapped = new CoreException("ICSBP9001", new IllegalStateException("boom"));
		// Once marked as wrapped, the error is expected to get the generic "System error" message
		// instead of one about its cause.
		wrapped.setWrapped(true);
		DefaultContextEx ctx = handle(wrapped);
		assertEquals("ICSBP9001", ctx.getData("errorCode"));
		assertEquals("System error", ctx.getData("errorMsg"));
	}

	@Test
	public void validationErrorGivesAMessagePerField() throws Exception {
		MapBindingResult errors = new MapBindingResult(new HashMap<String, Object>(), "data");
		// Rejecting field name with code required should give errorMsg as a one-entry map from the
		// field to its message, not a string.
		errors.rejectValue("name", "required");
		ValidationException e = new ValidationException("validation_error", "process data is invalid");
		e.setErrors(errors);
		DefaultContextEx ctx = handle(e);
		assertEquals("validation_error", ctx.getData("errorCode"));
		assertEquals(Collections.singletonMap("name", "must not be empty"), ctx.getData("errorMsg"));
	}
}
