package com.melvavio.neofp.channel.http;

import com.melvavio.neofp.core.Action;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.service.dict.ValidationException;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.validation.MapBindingResult;
import org.springframework.web.context.ContextLoaderListener;

/**
 * The HTTP channel tests' base: Jetty on 127.0.0.1 and a free port, wired as the example's web.xml:
 * http/channel-test.xml in the root context, DispatchServlet on *.do. JSP views are stood in for by
 * a servlet on *.jsp that prints the view's path and the model's greeting, errorCode and errorMsg.
 */
public abstract class HttpTestServer {

	/** The process's action: "name", rows "friends" and "from.city" in, "greeting" out; an empty name fails per field. */
	public static class Greet implements Action {
		public void greet(Context ctx) throws ValidationException {
			Object name = ctx.getData("name");
			if (name == null || name.toString().isEmpty()) {
				MapBindingResult errors = new MapBindingResult(ctx.getDataMap(), "data");
				errors.rejectValue("name", "required");
				ValidationException e = new ValidationException("validation_error");
				e.setErrors(errors);
				throw e;
			}
			String greeting = "Hello, " + name;
			List<Map<String, Object>> friends = ctx.getData("friends");
			if (friends != null) {
				for (Map<String, Object> friend : friends) {
					greeting += ", " + friend.get("name");
				}
			}
			Map<String, Object> from = ctx.getData("from");
			ctx.setData("greeting", greeting + (from != null ? " from " + from.get("city") : "") + "!");
		}
	}

	public static class ViewServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.getWriter().print(req.getServletPath() + " " + req.getAttribute("greeting") + " "
					+ req.getAttribute("errorCode") + " " + req.getAttribute("errorMsg"));
		}
	}

	private static Server server;

	/** Starts a Jetty server on 127.0.0.1 and a free port, serving the context. */
	public static Server serve(ServletContextHandler context) throws Exception {
		Server jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		jetty.addConnector(connector);
		jetty.setHandler(context);
		jetty.start();
		return jetty;
	}

	@BeforeClass
	public static void start() throws Exception {
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setInitParameter("contextConfigLocation", "classpath:http/channel-test.xml");
		context.addEventListener(new ContextLoaderListener());
		ServletHolder dispatch = new ServletHolder(DispatchServlet.class);
		dispatch.setInitParameter("contextConfigLocation", "");
		context.addServlet(dispatch, "*.do");
		context.addServlet(ViewServlet.class, "*.jsp");
		server = serve(context);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** POSTs the body with the content type; returns the reply's text. */
	static String post(String path, String contentType, String body) throws Exception {
		return exchange(path, contentType, body).body();
	}

	/** POSTs the body with the content type; returns the reply. */
	static HttpResponse<String> exchange(String path, String contentType, String body) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(server.getURI().resolve(path)).header("Content-Type", contentType)
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}
}
