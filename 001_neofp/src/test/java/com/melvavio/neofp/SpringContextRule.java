package com.melvavio.neofp;

import org.junit.rules.ExternalResource;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * A test class's Spring XML context: loaded before its first test, closed after its last
 * (used as a static @ClassRule).
 */
public class SpringContextRule extends ExternalResource {

	private final String location;

	private GenericXmlApplicationContext spring;

	public SpringContextRule(String location) {
		this.location = location;
	}

	@Override
	protected void before() {
		// The context is built once per test class and shared by all its tests.
		spring = new GenericXmlApplicationContext(location);
	}

	@Override
	protected void after() {
		// ExternalResource calls after only when before succeeded, so spring is set here.
		spring.close();
	}

	public <T> T getBean(Class<T> type) {
		// Valid only between before and after; outside that span spring is null or closed.
		return spring.getBean(type);
	}

	public <T> T getBean(String name, Class<T> type) {
		return spring.getBean(name, type);
	}
}
