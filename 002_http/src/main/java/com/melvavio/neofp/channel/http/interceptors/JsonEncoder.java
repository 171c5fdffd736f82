/*
 * Serializes a Map to JSON through JsonUtils.jsonFromObject, passing the encoding name set here;
 * support accepts only non-null maps.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.Transform;
import com.melvavio.neofp.channel.http.support.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class JsonEncoder implements Transform {

	private String encoding = "UTF8";

	/**
	 * Accepts exactly the five listed names and stores UTF8 or the underscore form, such as
	 * UTF16_BE, which is the name handed to JsonUtils. Any other name throws
	 * IllegalArgumentException.
	 */
	public void setEncoding(String encoding) {
		if ("UTF-8".equals(encoding)) {
			encoding = "UTF8";
		} else if ("UTF-16BE".equals(encoding)) {
			encoding = "UTF16_BE";
		} else if ("UTF-16LE".equals(encoding)) {
			encoding = "UTF16_LE";
		} else if ("UTF-32BE".equals(encoding)) {
			encoding = "UTF32_BE";
		} else if ("UTF-32LE".equals(encoding)) {
			encoding = "UTF32_LE";
		} else {
			throw new IllegalArgumentException(
					"unsupported encoding, supported: UTF-8, UTF-16BE, UTF-16LE, UTF-32BE, UTF-32LE.");
		}
		this.encoding = encoding;
	}

	public boolean support(Object in) {
		if (in != null && in instanceof Map) {
			return true;
		} else {
			return false;
		}
	}

	public Object transform(Object in, String id) throws IcsException {
		// A blank String returns an empty HashMap rather than encoded output, while any other
		// String goes to JsonUtils unchanged.
		if (in instanceof String) {
			String str = (String) in;
			if (str.trim().equals("")) {
				return new HashMap<String, Object>();
			}

		}
		return JsonUtils.jsonFromObject(in, encoding);
	}
}
