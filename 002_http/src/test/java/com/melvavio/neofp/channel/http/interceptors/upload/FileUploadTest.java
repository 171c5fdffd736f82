/*
 * Runs DispatchServlet from upload-context.xml on an embedded Jetty server with multipart enabled,
 * and posts hand-built multipart bodies to /upload.do. The upload directory reaches the context
 * through the upload.dir system property, which is set before the server starts and cleared after
 * it stops. Stored rows are checked through a JdbcTemplate over the DataSource of the servlet's
 * own Spring context, and the written files are read back from that directory. The last test loads
 * DefaultFileUploadResolver in a separate class loader to check how it finds the web application
 * root and makes sub directories.
 */
package com.melvavio.neofp.channel.http.interceptors.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.melvavio.neofp.channel.http.DispatchServlet;
import com.melvavio.neofp.channel.http.HttpTestServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.MultipartConfigElement;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * H4: multipart files through DispatchServlet, FileUploadsInterceptor and DefaultFileUploadResolver
 * with a DefaultSqlMap over MyBatis and H2 (upload-context.xml).
 */
public class FileUploadTest {

	/**
	 * A class rule gives one temporary folder for the whole class. It holds the uploads directory,
	 * the multipart location and the webapp folder, and is removed after all tests.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Server server;

	/**
	 * Kept so that jdbc() can reach the running servlet instance and its application context.
	 */
	private static ServletHolder holder;

	private static File uploads;

	@BeforeClass
	public static void start() throws Exception {
		uploads = new File(folder.getRoot(), "uploads");
		// This is set before the server starts, and stop clears it so it does not leak into later
		// test classes in the same JVM.
		System.setProperty("upload.dir", uploads.getAbsolutePath());
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		holder = new ServletHolder(DispatchServlet.class);
		holder.setInitParameter("contextConfigLocation", "classpath:upload-context.xml");
		// Without a multipart config on the registration, the container does not parse multipart
		// parts for this servlet. The location given is where the container may write large parts.
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(folder.getRoot().getAbsolutePath()));
		context.addServlet(holder, "*.do");
		server = HttpTestServer.serve(context);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		System.clearProperty("upload.dir");
	}

	@Test
	public void storesFilesAndAnswersWithTheirIds() throws Exception {
		// Two parts that carry file names, so two ids are expected, one for each stored file.
		Map<String, Object> answer = post(part("a", "a.txt", "alpha") + part("b", "b.txt", "beta"));
		List<?> ids = (List<?>) answer.get("ATTACHMENTID");
		assertEquals(2, ids.size());
		JdbcTemplate jdbc = jdbc();
		for (Object id : ids) {
			Map<String, Object> row = jdbc.queryForMap("SELECT FILENAME, PARENTPATH FROM FILE_UPLOAD WHERE ID = ?", id);
			assertEquals(uploads.getAbsolutePath(), row.get("PARENTPATH"));
			File file = new File(uploads, (String) row.get("FILENAME"));
			// Each file's own name decides which content it must hold, so the id order does not
			// matter.
			assertEquals("a.txt".equals(file.getName()) ? "alpha" : "beta", Files.readString(file.toPath()));
		}
		// Sorting by FILENAME gives a fixed order whatever ids the two rows received.
		assertEquals(Arrays.asList("a.txt", "b.txt"),
				jdbc.queryForList("SELECT FILENAME FROM FILE_UPLOAD WHERE ID IN (?, ?) ORDER BY FILENAME", String.class, ids.get(0), ids.get(1)));
	}

	/** A form sent with no file chosen carries an empty file part; it is answered with no ids. */
	@Test
	public void answersARequestWithNoFile() throws Exception {
		// Rows are counted before and after because other tests in this class may already have
		// stored rows; only the difference matters.
		int rows = jdbc().queryForObject("SELECT COUNT(*) FROM FILE_UPLOAD", Integer.class);
		// An empty file name and empty content, which is the part a form sends when no file is
		// chosen.
		Map<String, Object> answer = post(field("note", "none") + part("a", "", ""));
		// Plain form fields are answered alongside ATTACHMENTID.
		assertEquals("none", answer.get("note"));
		assertEquals(Arrays.asList(), answer.get("ATTACHMENTID"));
		assertEquals(rows, (int) jdbc().queryForObject("SELECT COUNT(*) FROM FILE_UPLOAD", Integer.class));
	}

	/**
	 * With the context path, a sub directory not there yet is made under the upload directory. The
	 * resolver is loaded as a servlet container would: "/../../" names the web application's root.
	 */
	@Test
	public void makesANewSubDirectoryUnderTheContextPath() throws Exception {
		File root = folder.newFolder("webapp");
		// The class directory or jar that holds the resolver; the new loader defines its classes
		// again from there.
		URL classes = DefaultFileUploadResolver.class.getProtectionDomain().getCodeSource().getLocation();
		// Class.getResource asks the class's defining loader. Defining the resolver here therefore
		// routes its resource lookups through the getResource override below. findLoadedClass
		// makes a second request for the same name return the class already defined.
		ClassLoader webapp = new URLClassLoader(new URL[] { classes }, FileUploadTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// the resolver and its base class are its own, everything else comes from the parent
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : name.endsWith("tFileUploadResolver") ? findClass(name) : super.loadClass(name, resolve);
			}

			@Override
			public URL getResource(String name) {
				// Every "/../../" is removed and the rest is taken under the webapp folder. For
				// example, "/../../" alone becomes "", which is the webapp folder itself.
				File file = new File(root, name.replace("/../../", ""));
				try {
					// An absent file gives null, as ClassLoader.getResource does for an unknown
					// name.
					return file.exists() ? file.toURI().toURL() : null;
				} catch (IOException e) {
					return null;
				}
			}
		};
		// The cast works because FileUploadResolver does not end in "tFileUploadResolver", so it
		// comes from the parent loader that the test shares.
		FileUploadResolver resolver = (FileUploadResolver) webapp.loadClass(DefaultFileUploadResolver.class.getName())
				.getDeclaredConstructor().newInstance();
		// No files are given, so this call only makes sure the "sub" directory exists under
		// uploadFiles in the webapp root.
		resolver.doWriteFiles(Collections.emptyMap(), "sub");
		assertTrue(new File(root, "uploadFiles/sub").isDirectory());
	}

	private static JdbcTemplate jdbc() {
		// Taken from the running servlet, so queries see the same DataSource that the uploads
		// wrote to.
		return new JdbcTemplate(((DispatchServlet) holder.getServletInstance()).getWebApplicationContext().getBean(DataSource.class));
	}

	private static String field(String name, String value) {
		// Each part opens with the "--XyZ" boundary line and uses CRLF line ends; post appends the
		// closing "--XyZ--".
		return "--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n";
	}

	private static String part(String name, String fileName, String content) {
		return "--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n";
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> post(String parts) throws Exception {
		URI uri = server.getURI().resolve("/upload.do");
		HttpRequest request = HttpRequest.newBuilder(uri).header("Content-Type", "multipart/form-data; boundary=XyZ")
				.POST(HttpRequest.BodyPublishers.ofString(parts + "--XyZ--\r\n")).build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
		// The body serves as the failure message, so a non-200 status shows what the server
		// answered.
		assertEquals(response.body(), 200, response.statusCode());
		return new ObjectMapper().readValue(response.body(), Map.class);
	}
}
