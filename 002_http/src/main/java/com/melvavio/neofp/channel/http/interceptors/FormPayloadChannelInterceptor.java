/*
 * Turns form parameters into a nested payload and, on the way back, writes byte payloads or passes
 * errors to an exception handler. onRequest can take the process id from the URI, gives the
 * referer resolver a copy of the parameter map, and parses each name with parseForm: dots open
 * nested maps, and name[n] opens indexed entries held in TreeMaps. toLists then swaps every
 * TreeMap for a list in index order. filterListIndex drops list entries that carry no '$'-prefixed
 * plain key before the result becomes the request payload.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.http.support.MimeTypes;
import com.melvavio.neofp.channel.http.support.Utils;
import com.melvavio.neofp.channel.interceptors.ExceptionHandler;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.support.TRACER;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;

public class FormPayloadChannelInterceptor implements ServletChannelInterceptor {

	private static Logger logger = LoggerFactory
			.getLogger(FormPayloadChannelInterceptor.class);

	/**
	 * Used only when no fixed contentType is set, to derive the response media types from the
	 * request.
	 */
	private final MimeTypes mimeTypes = new MimeTypes();
	private String contentType;
	private String encoding;

	private boolean extractIdentityFromURI = true;
	private ExceptionHandler exceptionHandler;

	public void setExceptionHandler(ExceptionHandler h) {
		this.exceptionHandler = h;
	}

	public void setExtractIdentityFromURI(boolean b) {
		this.extractIdentityFromURI = b;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void onRequest(
			ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,
			ContextEx ctx) throws IcsException {
		HttpServletRequest req = chCtx.getRequest();

		if (extractIdentityFromURI) {
			String id = Utils.getIdentity(req);
			ctx.setProcessId(id);
		}

		// A copy of the parameter map: the referer resolver receives it, and parsing reads from it
		// rather than from the request's own map.
		Map<String, String[]> data = new HashMap<String, String[]>(
				req.getParameterMap());

		String referer = Utils.getRefererResolver(req).resolveReferer(req, data);

		if (logger.isDebugEnabled() && referer != null) {
			logger.debug("referer: " + referer);
		}

		Map<String, Object> result = new HashMap<String, Object>();

		for (Map.Entry<String, String[]> e : data.entrySet()) {
			parseForm(e.getKey(), e.getValue(), result);
		}

		toLists(result);

		// 去掉列表中不含'$'开头键的元素
		filterListIndex(result);

		chCtx.setRequestPayload(result);
	}

	/**
	 * Returns true when the map has no non-list key starting with '$', and removes each list
	 * element for which the recursive call returns true. For example, [{$id=1, name=a}, {name=b}]
	 * keeps only the first entry. Values that are plain maps are not descended into; only their
	 * key is checked. onRequest ignores the top-level result.
	 */
	@SuppressWarnings("unchecked")
	boolean filterListIndex(Map<String, Object> result) {
		boolean ret = true;
		for (Map.Entry<String, Object> e : result.entrySet()) {
			if (e.getValue() instanceof List) {
				Iterator<Map<String, Object>> it = ((List) e.getValue())
						.iterator();
				while (it.hasNext()) {
					Map<String, Object> entry = it.next();
					if (filterListIndex(entry)) {
						it.remove();
					}
				}
			} else {
				if (e.getKey().charAt(0) == '$') {
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Walks the tree depth-first and replaces each SortedMap made by getFromList with an ArrayList
	 * of its values in key order, so indexes 0 and 5 become positions 0 and 1. Replacing through
	 * setValue is not a structural change, so the entry-set iteration stays valid.
	 */
	@SuppressWarnings("unchecked")
	private void toLists(Map<String, Object> result) {
		for (Map.Entry<String, Object> e : result.entrySet()) {
			Object v = e.getValue();
			if (v instanceof SortedMap) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(
						((SortedMap<Integer, Map<String, Object>>) v).values());
				for (Map<String, Object> m : list) {
					toLists(m);
				}
				e.setValue(list);
			} else if (v instanceof Map) {
				toLists((Map<String, Object>) v);
			}
		}
	}

	/**
	 * Splits the name at its first dot and recurses on the rest. With value {"a"}, "items[2].name"
	 * takes entry 2 of the "items" TreeMap and stores name=a in it, and "user.addr.city" builds
	 * nested user and addr maps. A bracket must close its segment, so "a[1]x.b" raises
	 * IllegalArgumentException, and a non-numeric index raises NumberFormatException.
	 */
	@SuppressWarnings("unchecked")
	void parseForm(String name, String[] values, Map<String, Object> result) {
		int dot = name.indexOf(".");
		if (dot != -1) {
			String prefix = name.substring(0, dot);
			String suffix = name.substring(dot + 1);
			int lo = prefix.indexOf('[');
			if (lo != -1) {
				int hi = prefix.indexOf(']', lo);
				if (hi == -1 || hi != (prefix.length() - 1)) {
					throw new IllegalArgumentException(
							"no ']' found for '[' or ']' is not end of name");
				}
				String listName = prefix.substring(0, lo);
				int index = Integer.parseInt(prefix.substring(lo + 1, hi));

				Map<String, Object> entry = getFromList(result, listName, index);

				parseForm(suffix, values, entry);
			} else {
				Map<String, Object> child = (Map<String, Object>) result
						.get(prefix);
				if (child == null) {
					child = new HashMap<String, Object>();
					result.put(prefix, child);
				}

				parseForm(suffix, values, child);
			}
		} else {
			int lo = name.indexOf("[");
			if (lo != -1) {
				int hi = name.indexOf(']', lo);
				if (hi == -1 || hi != (name.length() - 1)) {
					throw new IllegalArgumentException(
							"no ']' found for '[' or ']' is not end of name");
				}
				String listName = name.substring(0, lo);
				int index = Integer.parseInt(name.substring(lo + 1, hi));
				Map<String, Object> entry = getFromList(result, listName, index);

				// For a bare "tags[0]" the value goes inside entry 0 under the list name itself,
				// giving tags=[{tags=v}]. filterListIndex later removes such an entry unless the
				// name starts with '$'.
				parseValue(listName, values, entry);
			} else
				parseValue(name, values, result);
		}
	}

	/**
	 * Creates the TreeMap and the entry map on first use, so all fields with the same list name
	 * and index share one entry. A negative index throws IndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> getFromList(Map<String, Object> result, String name, int index) {

		SortedMap<Integer, Map<String, Object>> entries = (SortedMap<Integer, Map<String, Object>>) result
				.get(name);
		if (entries == null) {
			entries = new TreeMap<Integer, Map<String, Object>>();
			result.put(name, entries);
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index);
		}

		Map<String, Object> entry = entries.get(index);
		if (entry == null) {
			entry = new HashMap<String, Object>();
			entries.put(index, entry);
		}

		return entry;
	}

	/**
	 * A null or empty array stores null, one value stores the String itself, and several values
	 * store the whole String[].
	 */
	void parseValue(String name, String[] values, Map<String, Object> result) {
		Object val = null;
		if (values != null && values.length > 0) {
			if (values.length == 1)
				val = values[0];
			else
				val = values;
		}

		result.put(name, val);
	}

	public void onResponse(
			ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,
			ContextEx ctx, Throwable t) {
		// A byte[] payload is written directly. A configured contentType takes precedence over
		// types derived from the request, and an IOException while writing is only traced, not
		// rethrown.
		if (chCtx.getResponsePalyload() instanceof byte[]) {
			byte[] payload = (byte[]) chCtx.getResponsePalyload();

			try {
				HttpServletResponse resp = chCtx
						.getResponse();

				if (contentType != null) {
					resp.setContentType(contentType);
				} else {
					List<MediaType> mimeTypes = this.mimeTypes
							.getMediaTypes(chCtx
									.getRequest());
					if (!mimeTypes.isEmpty())
						resp.setContentType(MediaType.toString(mimeTypes));
				}

				resp.setContentLength(payload.length);
				resp.setLocale(ctx.getLocale());

				if (encoding != null)
					resp.setCharacterEncoding(encoding);

				resp.getOutputStream().write(payload);
				resp.getOutputStream().flush();
			} catch (IOException e) {
				TRACER.trace("write http stream error", e);
			}
		} else {
			// With no error, the referer resolver records the request. Otherwise the exception
			// handler, when one is set, turns the error into context data, and that data replaces
			// the response payload.
			if (t == null && ctx.getException() == null) {
				Utils.getRefererResolver(chCtx.getRequest()).setReferer(
						chCtx.getRequest());
			} else {
				// An error found only on the context is rethrown as ICSHP8007 after handling,
				// while an error passed in as t is handled without rethrowing.
				if (t == null) {
					t = ctx.getException();
					if (exceptionHandler != null) {
						exceptionHandler.handleException(t, ctx);
						chCtx.setResponsePayload(ctx.getDataMap());
					}

					throw new IcsRuntimeException("ICSHP8007", t.getMessage(),
							t);
				} else {
					if (exceptionHandler != null) {
						exceptionHandler.handleException(t, ctx);
						chCtx.setResponsePayload(ctx.getDataMap());
					}
				}
			}
		}
	}
}
