package com.melvavio.neofp.util;

import java.lang.ref.SoftReference;

/**
 * Keeps one reusable object per thread, held softly so the garbage collector can drop it when
 * memory runs low; a dropped object is created again on the next get.
 */
public abstract class AbstractSoftThreadLocal {

	private final ThreadLocal<SoftReference<Object>> local = new ThreadLocal<SoftReference<Object>>();

	protected abstract Object create();

	/**
	 * Clears the state an earlier use left in the object before it is handed out again.
	 */
	protected abstract void reset(Object object);

	public Object get() {
		SoftReference<Object> ref = local.get();
		// The reference is null on the thread's first use; its value is null once the collector
		// has cleared it.
		Object object = (ref == null) ? null : ref.get();
		if (object == null) {
			object = create();
			local.set(new SoftReference<Object>(object));
		} else {
			// Only a reused object is reset; a newly created one is handed out as created.
			reset(object);
		}
		return object;
	}
}
