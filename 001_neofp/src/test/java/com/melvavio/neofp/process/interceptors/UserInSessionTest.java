/*
 * Checks how UserInSessionInterceptor sets the context's user. With a principal attribute, it
 * rebuilds the user through an InitContextUserSession unless the current user already has that id;
 * without one, it needs a logged-in user. user makes a User proxy that answers only getUserId and
 * isLogined, and run dispatches the user process with an optional principal and user. The last two
 * tests drive a bare interceptor to cover a builder that returns null and a configured principal
 * key.
 */
package com.melvavio.neofp.process.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.melvavio.neofp.SpringContextRule;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.CoreRuntimeException;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.User;
import com.melvavio.neofp.core.impl.DefaultContextEx;

import java.lang.reflect.Proxy;
import java.security.Principal;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * C7: the user process of flow-test.xml, its chain holding UserInSessionInterceptor.
 */
public class UserInSessionTest {

	/** The application's directory: every principal is a logged-in user of that id. */
	public static class Directory implements InitContextUserSession {
		public User reBuildUserSession(Principal principal) {
			return user(principal.getName(), true);
		}
	}

	static User user(final String id, final boolean logined) {
		// The proxy returns null for every other method, so only getUserId and isLogined can be
		// relied on.
		return (User) Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
				(proxy, method, args) -> "getUserId".equals(method.getName()) ? id
						: "isLogined".equals(method.getName()) ? logined : null);
	}

	@ClassRule
	public static final SpringContextRule spring = new SpringContextRule("classpath:flow-test.xml");

	private static Context run(String principal, User user) throws Exception {
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setProcessId("user");
		if (principal != null) {
			// The principal is a lambda whose getName returns the given name.
			ctx.setAttribute(Context.ATTR_PRINCIPAL, (Principal) () -> principal);
		}
		ctx.setUser(user);
		spring.getBean(Dispatcher.class).dispatch(ctx.getContext());
		return ctx.getContext();
	}

	@Test
	public void principalRebuildsTheUserUnlessItIsTheCurrentOne() throws Exception {
		assertEquals("alice", run("alice", null).getUser().getUserId());
		// A current user with another id, bob, is replaced by the user rebuilt for alice.
		assertEquals("alice", run("alice", user("bob", true)).getUser().getUserId());
		User alice = user("alice", true);
		// The same id keeps the very instance; a rebuild through Directory would have made a new
		// proxy.
		assertSame(alice, run("alice", alice).getUser());
	}

	@Test
	public void withoutPrincipalTheUserMustBeThereAndLoggedIn() throws Exception {
		assertEquals("bob", run(null, user("bob", true)).getUser().getUserId());
		// No user at all gives ICSCO8002, and a user who is not logged in gives ICSCO8003.
		for (Object[] c : new Object[][] { { null, "ICSCO8002" }, { user("bob", false), "ICSCO8003" } }) {
			try {
				run(null, (User) c[0]);
				fail();
			} catch (CoreRuntimeException e) {
				assertEquals(c[1], e.getCode());
			}
		}
	}

	@Test
	public void principalTheBuilderHasNoUserForFailsAsNotLoggedIn() throws Exception {
		UserInSessionInterceptor interceptor = new UserInSessionInterceptor();
		// The builder finds no user for the principal, so the call fails with ICSCO8002, the
		// no-user code, even though bob is set.
		interceptor.setInitContextUser(principal -> null);
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setAttribute(Context.ATTR_PRINCIPAL, (Principal) () -> "carol");
		ctx.setUser(user("bob", true));
		try {
			interceptor.onRequest(ctx.getContext());
			fail();
		} catch (CoreRuntimeException e) {
			assertEquals("ICSCO8002", e.getCode());
		}
	}

	@Test
	public void principalIsReadUnderTheConfiguredKey() throws Exception {
		UserInSessionInterceptor interceptor = new UserInSessionInterceptor();
		// The principal is read from the attribute named token instead of Context.ATTR_PRINCIPAL.
		interceptor.setUserPrincipal("token");
		interceptor.setInitContextUser(new Directory());
		DefaultContextEx ctx = new DefaultContextEx();
		ctx.setAttribute("token", (Principal) () -> "alice");
		interceptor.onRequest(ctx.getContext());
		assertEquals("alice", ctx.getContext().getUser().getUserId());
	}
}
