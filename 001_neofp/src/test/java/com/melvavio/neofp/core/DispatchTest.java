/*
 * Integration tests that load core/core-test.xml once per class and push requests through the
 * endpoint and simpleDispatcher beans, with Account as the process action. call builds a request
 * map with TransCode and name, then reads the reply map from the channel context's response
 * payload. codeOf expects a call to fail and returns its error code. Further tests cover a string
 * payload, context serialization and a context holding an abstract bean definition.
 */
package com.melvavio.neofp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.SpringContextRule;
import com.melvavio.neofp.channel.DefaultChannelContext;
import com.melvavio.neofp.channel.Endpoint;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.annotation.Tx;
import com.melvavio.neofp.support.SpringApplicationListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * C1: a request through the endpoint of core/core-test.xml, its dispatchers and executors.
 */
public class DispatchTest {

	/** The processes' action: works on the request data, writes through the "jdbc" service. */
	public static class Account implements Action {
		public void greet(Context ctx) {
			ctx.setData("greeting", "Hello, " + ctx.getData("name") + "!");
		}

		@Tx
		public void save(Context ctx) throws CoreException {
			// The row is written before the name check, so a name starting with bad throws
			// CoreException after its insert has run.
			insert(ctx);
			if (((String) ctx.getData("name")).startsWith("bad")) {
				// The arguments are the name and the text 0, passed with the LIMIT code.
				throw new CoreException("LIMIT", new Object[] { ctx.getData("name"), "0" });
			}
		}

		public void insert(Context ctx) {
			JdbcTemplate jdbc = ctx.getService("jdbc");
			// The Object cast passes the name as one bind value to the varargs of
			// JdbcTemplate.update.
			jdbc.update("INSERT INTO item(name) VALUES(?)", (Object) ctx.getData("name"));
		}

		public void check(Context ctx) {
			if (((String) ctx.getData("name")).startsWith("bad")) {
				// Unchecked here, unlike the CoreException that save throws for the same names.
				throw new IllegalStateException("bad name");
			}
		}
	}

	@ClassRule
	public static final SpringContextRule spring = new SpringContextRule("classpath:core/core-test.xml");

	/** Runs the request map through the endpoint; returns the reply map. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> call(String process, String name) throws Exception {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("TransCode", process);
		request.put("name", name);
		// The same map is both the request and the request payload; the response is null.
		DefaultChannelContext<Object, Object> ch = new DefaultChannelContext<Object, Object>(request, null);
		ch.setRequestPayload(request);
		spring.getBean("endpoint", Endpoint.class).service(ch);
		return (Map<String, Object>) ch.getResponsePalyload();
	}

	static String codeOf(String process) throws Exception {
		try {
			call(process, "x");
		} catch (IcsException e) {
			return e.getCode();
		} catch (IcsRuntimeException e) {
			return e.getCode();
		}
		// fail throws AssertionError, so the return below is never reached.
		fail("no error");
		return null;
	}

	@Test
	public void endpointRunsTheProcessActionsInThePlaceholder() throws Exception {
		assertEquals("Hello, Ann!", call("greet", "Ann").get("greeting"));
	}

	@Test
	public void simpleDispatcherFindsTheProcessByBeanName() throws Exception {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId("greet");
		ctx.setData("name", "Bo");
		spring.getBean("simpleDispatcher", Dispatcher.class).dispatch(ctx.getContext());
		assertEquals("Hello, Bo!", ctx.getData("greeting"));
	}

	@Test
	public void errorsOfTheDispatch() throws Exception {
		assertEquals("ICSCO7006", codeOf("nowhere"));
		assertEquals("ICSCO7004", codeOf("missing"));
		assertEquals("ICSCO8005", codeOf("empty"));
	}

	@Test
	public void endpointTakesAStringPayloadOfPairs() throws Exception {
		DefaultChannelContext<Object, Object> ch = new DefaultChannelContext<Object, Object>(null, null);
		// The payload holds comma-separated pairs, one with an empty value and one with no equals
		// sign; the test expects the endpoint to accept both and still run greet.
		ch.setRequestPayload("TransCode=greet,name=Ann,note=,flag");
		spring.getBean("endpoint", Endpoint.class).service(ch);
		assertEquals("Hello, Ann!", ((Map<?, ?>) ch.getResponsePalyload()).get("greeting"));
	}

	@Test
	public void contextPrintsAfterSerialization() throws Exception {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId("greet");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Round trip through Java serialization; the copy's toString must still start with the
		// process id.
		new ObjectOutputStream(bytes).writeObject(ctx.getContext());
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertTrue(copy.toString().startsWith("context[id=greet"));
	}

	@Test
	public void beanListingSkipsAnAbstractParent() {
		GenericApplicationContext ctx = new GenericApplicationContext();
		RootBeanDefinition parent = new RootBeanDefinition(Object.class);
		parent.setAbstract(true);
		ctx.registerBeanDefinition("parent", parent);
		ctx.registerBeanDefinition("listener", new RootBeanDefinition(SpringApplicationListener.class));
		// No assertion: the test passes when refresh and close throw nothing with an abstract
		// parent registered beside a SpringApplicationListener.
		ctx.refresh();
		ctx.close();
	}
}
