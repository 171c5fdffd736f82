package com.melvavio.neofp.transform;

import com.melvavio.neofp.transform.api.TransformContext;

/**
 * An element that writes data into a message.
 */
public interface Encoder extends Element {

	/**
	 * in is the data, a Map for FixedLengthElement. The result is the message.
	 */
	Object encode(Object in, TransformContext ctx) throws TransformException;

}
