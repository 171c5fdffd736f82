/*
 * Checks transaction handling through DispatchTest.call against the item table on H2: a good name
 * leaves one row and a failing one leaves none. rows counts the rows for a name, and failure runs
 * a process and returns the CoreException it is expected to throw.
 */
package com.melvavio.neofp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.neofp.SpringContextRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * C2: @Tx on an action method and an executor's transactional, on H2 (core/core-test.xml).
 */
public class TransactionTest {

	@ClassRule
	public static final SpringContextRule spring = DispatchTest.spring;

	private int rows(String name) {
		return spring.getBean(JdbcTemplate.class)
				.queryForObject("SELECT COUNT(*) FROM item WHERE name = ?", Integer.class, name);
	}

	private CoreException failure(String process, String name) throws Exception {
		try {
			DispatchTest.call(process, name);
		} catch (CoreException e) {
			return e;
		}
		// fail throws, so the return after it never runs; Java still needs it to end the method.
		fail("no error");
		return null;
	}

	@Test
	public void txMethodCommitsOrRollsBack() throws Exception {
		DispatchTest.call("save", "good1");
		assertEquals(1, rows("good1"));
		assertEquals("LIMIT", failure("save", "bad1").getCode());
		assertEquals(0, rows("bad1"));
	}

	@Test
	public void transactionalExecutorRollsBackEarlierActions() throws Exception {
		DispatchTest.call("saveAll", "good2");
		assertEquals(1, rows("good2"));
		CoreException e = failure("saveAll", "bad2");
		// Under the transactional executor the failure arrives wrapped, with code ICSBP9001
		// instead of the action's own LIMIT code, and nothing written for bad2 is kept.
		assertEquals("ICSBP9001", e.getCode());
		assertTrue(e.isWrapped());
		assertEquals(0, rows("bad2"));
	}
}
