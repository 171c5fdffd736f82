package com.melvavio.neofp.transform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Builds elements from layout files read through the source loader. A layout file is a UTF-8
 * properties text, <code>code=name:length,...</code> per transaction code plus an optional
 * <code>head</code> line (see Element).
 */
public class Factories {

	/**
	 * One static loader serves the whole JVM. It must be set before the first getElementByURI.
	 */
	private static SourceLoader sourceLoader;

	public static void setSourceLoader(SourceLoader loader) {
		sourceLoader = loader;
	}

	public static Element getElementByURI(String uri) throws TransformException {
		if (sourceLoader == null) {
			throw new TransformException("no source loader set to read " + uri);
		}
		Properties layout = new Properties();
		// The stream is closed after loading, whether or not loading succeeds.
		try (InputStream in = sourceLoader.getInputStream(uri)) {
			layout.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new TransformException("cannot read layout " + uri, e);
		}
		// Each call reads and parses the layout again; nothing is cached.
		return new FixedLengthElement(layout);
	}

}
