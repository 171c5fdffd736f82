/*
 * Checks that the registry of the shared context finds the same bean by name and by type, and that
 * an unknown name fails with code ICSCO7017.
 */
package com.melvavio.neofp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melvavio.neofp.SpringContextRule;
import com.melvavio.neofp.service.ServiceRegistry;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcOperations;

/**
 * C4: the ServiceHolder beans of core/core-test.xml, reached by name and by type.
 */
public class ServiceTest {

	@ClassRule
	public static final SpringContextRule spring = DispatchTest.spring;

	@Test
	public void servicesByNameAndType() throws Exception {
		ServiceRegistry registry = spring.getBean(ServiceRegistry.class);
		// assertSame, not equals: the registry must hand back the very instance the context holds.
		assertSame(spring.getBean("jdbc", Object.class), registry.findService("jdbc"));
		assertSame(registry.findService("jdbc"), registry.findService(JdbcOperations.class));
		try {
			registry.findService("nothing");
			fail("no error");
		} catch (CoreRuntimeException e) {
			assertEquals("ICSCO7017", e.getCode());
		}
	}
}
