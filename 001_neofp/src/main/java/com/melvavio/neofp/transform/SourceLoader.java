package com.melvavio.neofp.transform;

import java.io.InputStream;

/**
 * Opens the layout file at a URI.
 */
public interface SourceLoader {

	/**
	 * Factories closes the returned stream after reading it.
	 */
	InputStream getInputStream(String uri);

}
