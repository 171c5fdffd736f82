package com.melvavio.neofp.transform;

import com.melvavio.neofp.transform.api.TransformContext;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Fixed-length messages: byte[] to Map and back, laid out by the head fields and then the fields of
 * the transaction code. The code is the "TransCode" variable, or without it the TransCode value
 * (read from the head when decoding). Values are text, left-aligned and padded with spaces.
 */
public class FixedLengthElement implements Decoder, Encoder {

	private static final String HEAD = "head";

	private static final String CODE_NAME = "TransCode";

	/** Field names and lengths per code, in layout order. */
	private Map<String, LinkedHashMap<String, Integer>> layouts = new HashMap<String, LinkedHashMap<String, Integer>>();

	public FixedLengthElement(Properties layout) throws TransformException {
		// The head line is parsed like any code, so "head" cannot also be used as a transaction
		// code.
		for (String code : layout.stringPropertyNames()) {
			LinkedHashMap<String, Integer> fields = new LinkedHashMap<String, Integer>();
			// For example, "name:10,amount:8" gives name 10 and amount 8. An empty value, a
			// missing length or a non-number becomes a TransformException below.
			for (String field : layout.getProperty(code).split(",")) {
				String[] pair = field.split(":");
				try {
					fields.put(pair[0].trim(), Integer.valueOf(pair[1].trim()));
				} catch (RuntimeException e) {
					throw new TransformException("bad field '" + field + "' of code " + code, e);
				}
			}
			layouts.put(code, fields);
		}
	}

	public Object decode(Object in, TransformContext ctx) throws TransformException {
		byte[] bytes = (byte[]) in;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		// With no head line, reading starts the code's fields at byte 0.
		int pos = read(bytes, 0, layouts.get(HEAD), data);
		// The context variable wins over the TransCode read from the head.
		String code = ctx.getVariable(CODE_NAME);
		// If neither is present, code stays null and fields throws "no layout".
		if (code == null) {
			code = (String) data.get(CODE_NAME);
		}
		pos = read(bytes, pos, fields(code), data);
		// Extra bytes fail too. For example, head TransCode:6 with name:10,amount:8 needs exactly
		// 24 bytes.
		if (pos != bytes.length) {
			throw new TransformException("message of " + bytes.length + " bytes, layout of code "
					+ code + " has " + pos);
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	public Object encode(Object in, TransformContext ctx) throws TransformException {
		Map<String, Object> data = (Map<String, Object>) in;
		Object code = ctx.getVariable(CODE_NAME);
		if (code == null) {
			code = data.get(CODE_NAME);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(data, layouts.get(HEAD), ctx, out);
		// String.valueOf turns a missing code into "null", which is looked up as a code name.
		write(data, fields(String.valueOf(code)), ctx, out);
		return out.toByteArray();
	}

	private Map<String, Integer> fields(String code) throws TransformException {
		Map<String, Integer> fields = layouts.get(code);
		if (fields == null) {
			throw new TransformException("no layout for transaction code " + code);
		}
		return fields;
	}

	/**
	 * Reads the fields from pos on into data and returns the position after them.
	 */
	private int read(byte[] bytes, int pos, Map<String, Integer> fields, Map<String, Object> data)
			throws TransformException {
		if (fields != null) {
			for (Map.Entry<String, Integer> field : fields.entrySet()) {
				if (pos + field.getValue() > bytes.length) {
					throw new TransformException("message of " + bytes.length
							+ " bytes ends inside field " + field.getKey());
				}
				// Lengths count bytes, so a multibyte character cut at a field edge decodes as
				// replacement characters. stripTrailing drops trailing spaces but keeps leading
				// ones.
				data.put(field.getKey(), new String(bytes, pos, field.getValue(),
						StandardCharsets.UTF_8).stripTrailing());
				pos += field.getValue();
			}
		}
		return pos;
	}

	/**
	 * A field missing from data takes the context variable of that name, else spaces.
	 */
	private void write(Map<String, Object> data, Map<String, Integer> fields, TransformContext ctx,
			ByteArrayOutputStream out) throws TransformException {
		if (fields != null) {
			for (Map.Entry<String, Integer> field : fields.entrySet()) {
				Object value = data.get(field.getKey());
				if (value == null) {
					value = ctx.getVariable(field.getKey());
				}
				// A value is written as its toString. For example, 42 in amount:8 gives "42"
				// followed by six spaces.
				byte[] text = value == null ? new byte[0] : value.toString().getBytes(
						StandardCharsets.UTF_8);
				if (text.length > field.getValue()) {
					throw new TransformException("value of " + field.getKey() + " is longer than "
							+ field.getValue() + " bytes");
				}
				// copyOf pads with zero bytes, and the fill then turns them into spaces.
				byte[] padded = Arrays.copyOf(text, field.getValue());
				Arrays.fill(padded, text.length, padded.length, (byte) ' ');
				out.write(padded, 0, padded.length);
			}
		}
	}

}
