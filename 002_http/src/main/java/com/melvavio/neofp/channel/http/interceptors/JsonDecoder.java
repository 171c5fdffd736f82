/*
 * Converts a JSON request, given as an InputStream, byte array or String, into a Map through
 * JsonUtils. Byte arrays are first decoded with the configured charset, and a blank string yields
 * an empty HashMap without any parsing.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.Transform;
import com.melvavio.neofp.channel.http.support.JsonUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonDecoder implements Transform {

	private String encoding = "UTF8";

	/**
	 * Accepts only the five listed names, matched exactly. UTF-8 is stored as the Java alias UTF8
	 * and the others unchanged; any other name, including null, throws IllegalArgumentException.
	 */
	public void setEncoding(String encoding) {
		if ("UTF-8".equals(encoding)) {
			encoding = "UTF8";
		} else if ("UTF-16BE".equals(encoding)) {
			encoding = "UTF-16BE";
		} else if ("UTF-16LE".equals(encoding)) {
			encoding = "UTF-16LE";
		} else if ("UTF-32BE".equals(encoding)) {
			encoding = "UTF-32BE";
		} else if ("UTF-32LE".equals(encoding)) {
			encoding = "UTF-32LE";
		} else {
			throw new IllegalArgumentException(
					"unsupported encoding, supported: UTF-8, UTF-16BE, UTF-16LE, UTF-32BE, UTF-32LE.");
		}
		this.encoding = encoding;
	}

	public boolean support(Object in) {
		if (in != null
				&& (in instanceof byte[] || in instanceof String || in instanceof InputStream)) {
			return true;
		} else {
			return false;
		}
	}

	public Object transform(Object in, String id) throws IcsException {
		// Streams go straight to JsonUtils, so the configured encoding does not apply to them.
		if (in instanceof InputStream) {
			return JsonUtils.objectFromJson((InputStream) in, Map.class);
		}
		String str = null;
		if (in instanceof byte[]) {
			try {
				str = encoding == null ? new String((byte[]) in) : new String((byte[]) in, encoding);
			} catch (UnsupportedEncodingException e) {
				throw new IcsException("ICSHP8008", "unsupport_encoding", e);
			}
		} else {
			str = (String) in;
		}
		if (str != null && str.trim().equals(""))

			return new HashMap<String, Object>();

		return JsonUtils.objectFromJson(str, Map.class);
	}
}
