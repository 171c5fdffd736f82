package com.melvavio.neofp.channel.http.support;

import com.melvavio.neofp.IcsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON reading and writing over Jackson.
 */
public class JsonUtils {

	private static final ObjectMapper mapper = new ObjectMapper();

	private JsonUtils() {

	}

	/**
	 * Reads JSON from the stream; the encoding (UTF-8, UTF-16 or UTF-32) is detected.
	 */
	public static <T> T objectFromJson(InputStream in, Class<T> type) throws IcsException {
		try {
			return mapper.readValue(in, type);
		} catch (IOException e) {
			throw new IcsException("ICSHP8005", "json_parse_error", e);
		}
	}

	public static <T> T objectFromJson(String json, Class<T> type) throws IcsException {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new IcsException("ICSHP8005", "json_parse_error", e);
		}
	}

	/**
	 * Writes the object as JSON bytes.
	 * 
	 * @param encoding
	 *            a Jackson JsonEncoding name: UTF8, UTF16_BE, UTF16_LE, UTF32_BE or UTF32_LE
	 */
	public static byte[] jsonFromObject(Object obj, String encoding) throws IcsException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (JsonGenerator generator = mapper.getFactory().createGenerator(out, JsonEncoding.valueOf(encoding))) {
			mapper.writeValue(generator, obj);
		} catch (IOException e) {
			throw new IcsException("ICSHP8006", "json_generate_error", e);
		}
		return out.toByteArray();
	}
}
