/*
 * Runs the JSP pages of el-webapp on Jetty with Jasper, alongside a Spring root context from
 * el-context.xml started by ContextLoaderListener. JspStarter runs Jasper's initializer as the
 * context starts, and the one test then renders el.jsp and compares its three lines. SiteNames
 * resolves the single name siteName to "neofp".
 */
package com.melvavio.neofp.channel.http.tags;

import static org.junit.Assert.assertEquals;

import com.melvavio.neofp.channel.http.HttpTestServer;

import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.el.BeanNameResolver;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.web.context.ContextLoaderListener;

/**
 * H6: ELResolverRegistry (el-context.xml) adds a resolver to Jasper at start; el.jsp shows its value,
 * a Regex pattern applied and ELUtils evaluating an expression on a bean.
 */
public class ELResolverTest {

	/** The resolver's one name. */
	public static class SiteNames extends BeanNameResolver {
		/**
		 * Only "siteName" is claimed, so every other name is left to the other resolvers.
		 */
		@Override
		public boolean isNameResolved(String name) {
			return "siteName".equals(name);
		}

		@Override
		public Object getBean(String name) {
			// The name is ignored, since EL only asks for a bean after isNameResolved has returned
			// true.
			return "neofp";
		}
	}

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(ELResolverTest.class.getResource("/el-webapp").toExternalForm());
		// The web application gets its own loader with no URLs, so every class still comes from
		// the test's loader.
		context.setClassLoader(new URLClassLoader(new URL[0], ELResolverTest.class.getClassLoader()));
		// Jasper reads its InstanceManager from the context attribute named after the interface.
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		StandardJarScanner jars = new StandardJarScanner();
		// With class path scanning off, the jars on the test class path are not searched.
		jars.setScanClassPath(false);
		context.setAttribute("org.apache.tomcat.JarScanner", jars);
		// Jasper's initializer, as the container runs it at start
		context.addBean(new JspStarter(context));
		// ContextLoaderListener reads this init parameter to find the root context's XML.
		context.setInitParameter("contextConfigLocation", "classpath:el-context.xml");
		context.addEventListener(new ContextLoaderListener());
		ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
		// The scratch directory is where Jasper writes the generated sources and classes of the
		// compiled pages.
		jsp.setInitParameter("scratchdir", folder.getRoot().getAbsolutePath());
		context.addServlet(jsp, "*.jsp");
		server = HttpTestServer.serve(context);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void jspShowsTheRegisteredResolversValue() throws Exception {
		HttpResponse<String> response = HttpClient.newHttpClient().send(
				HttpRequest.newBuilder(server.getURI().resolve("/el.jsp")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(response.body(), 200, response.statusCode());
		// Trimming and removing CR make the comparison independent of platform line ends; the
		// final newline is then put back once.
		assertEquals("site=neofp\nlink=Home\nlanguage=English\n", response.body().trim().replace("\r", "") + "\n");
	}

	/**
	 * ServletContextHandler starts beans of this type while it starts the context, so Jasper is
	 * initialised before el.jsp is compiled.
	 */
	static class JspStarter extends AbstractLifeCycle implements ServletContextHandler.ServletContainerInitializerCaller {
		private final ServletContextHandler context;

		JspStarter(ServletContextHandler context) {
			this.context = context;
		}

		@Override
		protected void doStart() throws Exception {
			// The context class loader is swapped to the web application's loader for onStartup
			// and restored in finally, even when onStartup throws.
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(context.getClassLoader());
			try {
				// A null class set passes no HandlesTypes classes to the initializer.
				new JettyJasperInitializer().onStartup(null, context.getServletContext());
			} finally {
				Thread.currentThread().setContextClassLoader(old);
			}
		}
	}
}
