package com.melvavio.neofp.transform;

import com.melvavio.neofp.transform.api.TransformContext;

/**
 * An element that reads a message into data.
 */
public interface Decoder extends Element {

	/**
	 * in is the message, a byte[] for FixedLengthElement. The result is the decoded data.
	 */
	Object decode(Object in, TransformContext ctx) throws TransformException;

}
