/*
 * Tests the ServiceManager that manager.xml builds, and the rule that only one
 * GlobalUniqueServiceManager may exist in a context. The first test looks up service id, location,
 * one-way flag, wrapping and addressing by element QName. The second registers two managers and
 * expects the context refresh to fail.
 */
package com.melvavio.neofp.channel.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * W2: a WSDL with its schemas read into per-element mappers, locations and one-way flags.
 */
public class ServiceManagerTest {
	static final String NS = WebServiceTest.NS;

	@Test
	public void readsDefinition() {
		try (GenericXmlApplicationContext ctx = new GenericXmlApplicationContext("classpath:ws/manager.xml")) {
			ServiceManager manager = ctx.getBean(ServiceManager.class);
			QName echo = new QName(NS, "EchoRequest");
			QName reply = new QName(NS, "EchoResponse");
			QName notify = new QName(NS, "NotifyRequest");
			// Lookups work by response elements as well as by requests: EchoResponse resolves to
			// the echoService bean.
			assertEquals("echoService", manager.getServiceId(reply));
			// no location set: the WSDL's soap:address, with the operation's name
			assertEquals("http://127.0.0.1:8088/ws/Echo.json", manager.getLocation(echo));
			assertEquals("http://127.0.0.1:8088/ws/Notify.json", manager.getLocation(notify));
			assertFalse(manager.isOneway(echo));
			assertTrue(manager.isOneway(notify));
			assertTrue(manager.getMessageMapper(reply).isWrapped());
			assertFalse(manager.isUseAddressing(echo));
			// For an element no WSDL defines, getMessageMapper answers null but isOneway throws
			// IllegalStateException, so the two lookups treat an unknown QName differently.
			assertNull(manager.getMessageMapper(new QName("urn:other", "EchoRequest")));
			try {
				manager.isOneway(new QName("urn:other", "EchoRequest"));
				fail();
			} catch (IllegalStateException expected) {
			}
		}
	}

	@Test
	public void refusesSecondGlobalManager() {
		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.registerBeanDefinition("first", new RootBeanDefinition(GlobalUniqueServiceManager.class));
		ctx.registerBeanDefinition("second", new RootBeanDefinition(GlobalUniqueServiceManager.class));
		try {
			// The beans are created during refresh, so the second manager makes refresh throw; the
			// most specific cause carries the manager's own message.
			ctx.refresh();
			fail();
		} catch (BeanCreationException e) {
			assertTrue(e.getMostSpecificCause().getMessage().startsWith("only one instance"));
		}
	}
}
