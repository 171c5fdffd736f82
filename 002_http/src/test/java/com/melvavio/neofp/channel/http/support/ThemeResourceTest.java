package com.melvavio.neofp.channel.http.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvavio.neofp.channel.http.DispatchServlet;
import com.melvavio.neofp.channel.http.HttpTestServer;
import com.melvavio.neofp.channel.http.ResourceFilter;
import com.melvavio.neofp.channel.http.ResourceServlet;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * H5: theme files from the request's locale and theme folder (themes-webapp/WEB-INF/...), through
 * ResourceFilter on /themes/* and ResourceServlet on /static/themes/*, with DispatchServlet's
 * SmartLocaleResolver and SmartThemeResolver (themes-context.xml).
 */
public class ThemeResourceTest {

	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(ThemeResourceTest.class.getResource("/themes-webapp").toExternalForm());
		ServletHolder dispatch = new ServletHolder(DispatchServlet.class);
		dispatch.setInitParameter("contextConfigLocation", "classpath:themes-context.xml");
		// Init order 1 starts the dispatcher with the server. The tests send no *.do request, so
		// without this it would never be initialised.
		dispatch.setInitOrder(1);
		context.addServlet(dispatch, "*.do");
		context.addServlet(ResourceServlet.class, "/static/themes/*");
		// DefaultServlet takes every path that no other mapping claims.
		context.addServlet(DefaultServlet.class, "/");
		// With REQUEST only, the filter runs for requests from clients and not for forwards or
		// includes.
		context.addFilter(ResourceFilter.class, "/themes/*", EnumSet.of(DispatcherType.REQUEST));
		server = HttpTestServer.serve(context);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void servesTheFileOfTheRequestsLocaleAndTheme() throws Exception {
		// The "any" segment does not choose the file; the expected body shows the en locale and
		// the blue cookie did.
		HttpResponse<String> filtered = get("/themes/any/css/site.css", "en", "theme=blue");
		assertEquals(200, filtered.statusCode());
		assertEquals("body { color: blue; } /* en blue */\n", filtered.body());
		// The filtered reply's type is only checked by prefix, while the servlet reply below must
		// be exactly text/css.
		assertTrue(filtered.headers().firstValue("Content-Type").get().startsWith("text/css"));
		// The zh_CN locale cookie wins over the en header. With no theme cookie, the file comes
		// from the default theme.
		HttpResponse<String> served = get("/static/themes/any/css/site.css", "en", "locale=zh_CN");
		assertEquals(200, served.statusCode());
		assertEquals("body { color: red; } /* zh_CN default */\n", served.body());
		assertEquals("text/css", served.headers().firstValue("Content-Type").get());
	}

	/** Without the check, "x/../blue" would reach the blue theme's folder whatever the theme. */
	@Test
	public void refusesParentSegments() throws Exception {
		// Both routes must refuse the path with a 404.
		assertEquals(404, get("/themes/x/../blue/css/site.css", "en", null).statusCode());
		assertEquals(404, get("/static/themes/x/../blue/css/site.css", "en", null).statusCode());
	}

	@Test
	public void missingThemeFileIsNotFound() throws Exception {
		assertEquals(404, get("/themes/any/css/none.css", "en", null).statusCode());
	}

	private static HttpResponse<String> get(String path, String language, String cookie) throws Exception {
		// The trailing slash of the server URI is stripped, so joining a path that starts with "/"
		// does not give "//".
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.getURI().toString().replaceAll("/$", "") + path))
				.header("Accept-Language", language);
		// With a null cookie no Cookie header is sent, so the locale comes from Accept-Language
		// alone.
		if (cookie != null) {
			request.header("Cookie", cookie);
		}
		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}
}
