/*
 * Runs the "pay" process from dict-test.xml through the Dispatcher bean and checks what comes
 * back. Each test builds a fresh context of text inputs through pay and dispatches it. It then
 * inspects either the data written back or the ValidationException. That exception is turned into
 * one message per field by a DefaultMessagesProvider reading an in-memory StaticMessageSource. One
 * Spring context serves every test: it is opened before the first and closed after the last.
 */
package com.melvavio.neofp.service.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melvavio.neofp.DefaultMessagesProvider;
import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.ServiceRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.context.support.StaticMessageSource;

/**
 * C8: the pay process of dict-test.xml, its inFields validated and converted, its outFields
 * formatted; a bad value gives a message per field (C9).
 */
public class DataInterceptorTest {

	/** The business action: a fee of 1% on the typed amount. */
	public static class Fees implements Action {
		/**
		 * The cast needs amount to hold a BigDecimal by now, so this action only works once the
		 * typed text has been converted by the inFields.
		 */
		public void fee(Context ctx) {
			BigDecimal amount = ctx.getData("amount");
			// For 1234.5, moving the point two places left gives 12.345, and HALF_UP to two
			// decimals gives 12.35.
			ctx.setData("fee", amount.movePointLeft(2).setScale(2, RoundingMode.HALF_UP));
		}
	}

	private static GenericXmlApplicationContext spring;

	@BeforeClass
	public static void start() {
		spring = new GenericXmlApplicationContext("classpath:dict-test.xml");
	}

	@AfterClass
	public static void stop() {
		spring.close();
	}

	/**
	 * Returns the same context it dispatched, so callers see the data as it stands after the
	 * process; a ValidationException from dispatch reaches the caller unchanged.
	 */
	private static Context pay(String amount, String currency, String name) throws Exception {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId("pay");
		ctx.setServiceRegistry(spring.getBean(ServiceRegistry.class));
		ctx.setData("amount", amount);
		ctx.setData("currency", currency);
		ctx.setData("name", name);
		spring.getBean(Dispatcher.class).dispatch(ctx.getContext());
		return ctx.getContext();
	}

	@Test
	public void inFieldsAreConvertedAndOutFieldsFormatted() throws Exception {
		Context ctx = pay("1234.5", "USD", "Ann");
		// Both values come back as text rather than numbers: the amount with grouping and two
		// decimals, the computed fee as plain text.
		assertEquals("1,234.50", ctx.getData("amount"));
		assertEquals("12.35", ctx.getData("fee"));
	}

	@Test
	public void badValuesAnswerWithAMessagePerField() throws Exception {
		StaticMessageSource messages = new StaticMessageSource();
		messages.addMessage("conversion.amount", Locale.ENGLISH, "Amount must be a number");
		messages.addMessage("range", Locale.ENGLISH, "Out of range");
		messages.addMessage("const.currency", Locale.ENGLISH, "Unknown currency");
		messages.addMessage("max-length", Locale.ENGLISH, "At most {0} characters");
		DefaultMessagesProvider provider = new DefaultMessagesProvider();
		provider.setErrorMessageSource(messages);
		// Each row holds amount, currency and name, then pairs of failing field and expected
		// message. The first row fails two fields at once: "Ann Smith-Jones" has 15 characters,
		// over the limit of 10 that fills {0}.
		String[][] cases = { { "abc", "USD", "Ann Smith-Jones", "amount", "Amount must be a number", "name",
				"At most 10 characters" }, { "0", "USD", "Ann", "amount", "Out of range" },
				{ "100", "EUR", "Ann", "currency", "Unknown currency" } };
		for (String[] c : cases) {
			try {
				pay(c[0], c[1], c[2]);
				// Reached only if the bad input was accepted, which fails the test.
				fail();
			} catch (ValidationException e) {
				Map<String, String> expected = new LinkedHashMap<String, String>();
				// Reads the field and message pairs from index 3 onwards; Map.equals ignores
				// order, so the LinkedHashMap matches whatever order resolveError uses.
				for (int i = 3; i < c.length; i += 2) {
					expected.put(c[i], c[i + 1]);
				}
				assertEquals(expected, provider.resolveError(e, Locale.ENGLISH));
			}
		}
	}
}
