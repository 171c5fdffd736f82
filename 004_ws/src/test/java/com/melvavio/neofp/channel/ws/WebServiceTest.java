/*
 * Runs the example web application in an embedded Jetty server and drives it over HTTP and through
 * its beans. start binds a free port and publishes it as the ws.port system property before
 * server.start loads the Spring contexts. It then mounts the root context and two
 * MessageDispatcherServlets. Tests post SOAP 1.1 envelopes through post and read replies with
 * parse and text, or run processes and transports through the context helper. The static server,
 * port and context fields are set once and shared by every test.
 */
package com.melvavio.neofp.channel.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvavio.neofp.channel.Transport;
import com.melvavio.neofp.channel.ws.client.WebServiceGateway;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.service.ServiceRegistry;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;
import org.springframework.ws.client.support.interceptor.ClientInterceptor;
import org.springframework.ws.client.support.interceptor.ClientInterceptorAdapter;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.soap.SoapHeaderElement;
import org.springframework.ws.soap.SoapMessage;
import org.springframework.ws.transport.http.MessageDispatcherServlet;
import org.w3c.dom.Document;

/**
 * The web application as the example wires it, in Jetty: the StAX SOAP server on /ws/* with its
 * client in the root context, and the SDO server and client in the /sdo/* servlet's own context.
 */
public class WebServiceTest {
	static final String NS = "http://neofp.melvavio.com/example/echo";
	/**
	 * Holds an attribute, a nested from/city and a repeated item, so the reply can show the echoed
	 * lang, the city in the greeting and a count of 2.
	 */
	static final String ECHO = "<e:EchoRequest xmlns:e='" + NS + "' lang='en'><e:name>Ann</e:name>"
			+ "<e:from><e:city>Paris</e:city></e:from><e:item>tea</e:item><e:item>cake</e:item></e:EchoRequest>";

	static Server server;
	static int port;
	static WebApplicationContext root;
	static WebApplicationContext sdo;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port. Opening the connector before start makes
		// getLocalPort return that real number.
		connector.setPort(0);
		server.addConnector(connector);
		connector.open();
		port = connector.getLocalPort();
		System.setProperty("ws.port", String.valueOf(port));

		ServletContextHandler handler = new ServletContextHandler();
		handler.setInitParameter("contextConfigLocation", "classpath:ws/ws-root.xml");
		handler.addEventListener(new ContextLoaderListener());
		servlet(handler, "ws", "", "/ws/*");
		servlet(handler, "sdo", "classpath:ws/ws-sdo.xml", "/sdo/*");
		server.setHandler(handler);
		server.start();
		root = WebApplicationContextUtils.getRequiredWebApplicationContext(handler.getServletContext());
		// FrameworkServlet stores its context under this prefix plus the servlet name; the
		// attribute is only there because the servlet was initialised during start.
		sdo = (WebApplicationContext) handler.getServletContext().getAttribute(FrameworkServlet.SERVLET_CONTEXT_PREFIX + "sdo");
	}

	private static void servlet(ServletContextHandler handler, String name, String config, String path) {
		ServletHolder holder = new ServletHolder(name, MessageDispatcherServlet.class);
		holder.setInitParameter("contextConfigLocation", config);
		// Init order 1 makes Jetty create each servlet, and so its Spring context, during
		// server.start rather than on the first request.
		holder.setInitOrder(1);
		handler.addServlet(holder, path);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** W1: the request runs its process; the response element carries the result. */
	@Test
	public void servesEcho() throws Exception {
		String[] rsp = post("/ws/", ECHO);
		// The body is the assertion message, so a wrong status shows the fault text.
		assertEquals(rsp[1], "200", rsp[0]);
		Document doc = parse(rsp[1]);
		assertEquals("Hello, Ann from Paris", text(doc, "greeting", 0));
		assertEquals("2", text(doc, "count", 0));
		// Index 1 is the second item element in the reply, so the list comes back in the order it
		// was sent.
		assertEquals("cake", text(doc, "item", 1));
		assertEquals("en", doc.getElementsByTagNameNS(NS, "EchoResponse").item(0).getAttributes().getNamedItem("lang").getNodeValue());
	}

	/** W1: a one-way operation runs its process and answers with no body. */
	@Test
	public void oneWayHasNoBody() throws Exception {
		String[] rsp = post("/ws/", "<e:NotifyRequest xmlns:e='" + NS + "'><e:message>hi</e:message></e:NotifyRequest>");
		assertEquals("202", rsp[0]);
		// post turns a missing response stream into an empty string, so this holds whether or not
		// the server sends a stream.
		assertEquals("", rsp[1]);
		// NOTES is static and never cleared, so a contains check still holds if other notes were
		// added earlier.
		assertTrue(EchoActions.NOTES.contains("hi"));
	}

	/** W1: a request the schema refuses, or of an unknown namespace, answers with a detailed fault. */
	@Test
	public void faults() throws Exception {
		// With name left out, the request fails schema validation and comes back as a 500 fault
		// whose ErrorCode is SERVICE-ERR.
		String[] invalid = post("/ws/", "<e:EchoRequest xmlns:e='" + NS + "'><e:item>tea</e:item></e:EchoRequest>");
		assertEquals("500", invalid[0]);
		assertEquals("SERVICE-ERR", text(parse(invalid[1]), "ErrorCode", 0));
		String[] unknown = post("/ws/", "<x:EchoRequest xmlns:x='urn:other'><x:name>Ann</x:name></x:EchoRequest>");
		assertEquals("500", unknown[0]);
		assertTrue(unknown[1], text(parse(unknown[1]), "ErrorDescription", 0).contains("ICSCO7001"));
	}

	/** W3: a process sends a Map through the gateway, with the WS-Addressing action, and keeps the reply. */
	@Test
	public void callsOut() throws Exception {
		final String[] action = new String[1];
		// Replaces the interceptors of the shared root gateway bean. The adapter records the
		// Action header of the outgoing request and lets the request go on by returning true.
		root.getBean(WebServiceGateway.class).setInterceptors(new ClientInterceptor[] { new ClientInterceptorAdapter() {
			public boolean handleRequest(MessageContext messageContext) {
				SoapHeaderElement e = ((SoapMessage) messageContext.getRequest()).getSoapHeader()
						.examineHeaderElements(new javax.xml.namespace.QName("http://www.w3.org/2005/08/addressing", "Action")).next();
				action[0] = e.getText();
				return true;
			}
		} });
		ContextEx ctx = context("ws.call");
		ctx.setData("name", "Bob");
		ctx.setData("item", Arrays.asList("x"));
		root.getBean(Dispatcher.class).dispatch(ctx.getContext());
		assertEquals("Hello, Bob", ctx.getData("greeting"));
		// Here count comes back as the text "1", while the SDO round trip below gets the number 3.
		assertEquals("1", ctx.getData("count"));
		// The expected Action is the namespace, a slash and the request element's local name.
		assertEquals(NS + "/EchoRequest", action[0]);
	}

	/** W4: the SDO client (CASCADE) calls the SDO server (FLATTING) with the same operation. */
	@Test
	public void sdoRoundTrip() throws Exception {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("TransCode", "ws.echo");
		request.put("name", "Cy");
		request.put("from", new HashMap<String, Object>(Map.of("city", "Rome")));
		request.put("item", Arrays.asList("a", "b", "c"));
		request.put("lang", "it");
		// The transport comes from the sdo servlet's own context, while the process context takes
		// its services from the root registry.
		Transport<Map<String, Object>, Map<String, Object>> transport = sdo.getBean("sdoTransport", Transport.class);
		Map<String, Object> reply = transport.submit(request, context("sdo.test").getContext());
		assertEquals("Hello, Cy from Rome", reply.get("greeting"));
		assertEquals(3, reply.get("count"));
		assertEquals(Arrays.asList("a", "b", "c"), reply.get("item"));
		assertEquals("it", reply.get("lang"));
	}

	private static ContextEx context(String processId) {
		ContextEx ctx = new DefaultContextEx();
		ctx.setServiceRegistry(root.getBean(ServiceRegistry.class));
		ctx.setRequestId(processId);
		ctx.setProcessId(processId);
		return ctx;
	}

	/** Posts a SOAP 1.1 envelope around the payload; gives the status and the body. */
	static String[] post(String path, String payload) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAP 1.1 needs the SOAPAction header; an empty quoted value leaves the request URI to
		// say what is meant.
		con.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = con.getOutputStream()) {
			out.write(("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>" + payload
					+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		int code = con.getResponseCode();
		// HttpURLConnection throws from getInputStream at status 400 and above, so the error
		// stream is read instead; a null stream gives an empty body.
		InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
		return new String[] { String.valueOf(code), in == null ? "" : StreamUtils.copyToString(in, StandardCharsets.UTF_8) };
	}

	static Document parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the getElementsByTagNameNS lookups in text and in the
		// lang check.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static String text(Document doc, String local, int i) {
		// The "*" wildcard matches the local name in any namespace. If fewer than i + 1 elements
		// exist, item returns null and getTextContent throws.
		return doc.getElementsByTagNameNS("*", local).item(i).getTextContent();
	}
}
