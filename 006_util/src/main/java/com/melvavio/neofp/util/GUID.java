package com.melvavio.neofp.util;

import java.util.UUID;

/**
 * Makes globally unique ids; safe to share between threads.
 */
public class GUID {

	/**
	 * A random (type 4) UUID.
	 */
	public UUID next() {
		// No state is kept between calls, so one instance may serve all threads.
		return UUID.randomUUID();
	}
}
