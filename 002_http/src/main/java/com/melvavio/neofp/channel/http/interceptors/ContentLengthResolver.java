/*
 * Reads the whole HTTP request body into a byte array: exactly Content-Length bytes, or everything
 * up to end of stream when useContentLength is off. resolve picks the mode and reports failures as
 * IcsException, while the two static readers wrap their own read errors as IcsRuntimeException
 * with code ICSHP8003.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * 根据流的长度先获取流. 通过ContentLength
 */
public class ContentLengthResolver implements HttpStreamResolver {
	/**
	 * Defaults to true, so a request without a positive Content-Length is rejected unless this is
	 * switched off.
	 */
	private boolean useContentLength = true;

	public void setUseContentLength(boolean useContentLength) {
		this.useContentLength = useContentLength;
	}

	public ContentLengthResolver() {
	}

	public Object resolve(HttpServletRequest request) throws IcsException {
		if (useContentLength) {
			int len = request.getContentLength();
			// getContentLength returns -1 when the length is unknown, for example for a chunked
			// body, so that case is rejected here as well.
			if (len <= 0) {
				throw new IcsException("ICSHP8002", new String[] { request.getMethod() },
						"contentLength is <= 0, http-method: " + request.getMethod());
			}

			try {
				return getBytesByLength(request.getInputStream(), len);
			} catch (IOException e) {
				throw new IcsException("ICSHP8003", "http_stream_read_error", e);
			}
		}
		try {
			return getBytes(request.getInputStream());
		} catch (IOException e) {
			throw new IcsException("ICSHP8004", "http_stream_get_error", e);
		}

	}

	static byte[] getBytesByLength(InputStream inputStream, int length) {
		try {
			DataInputStream in = new DataInputStream(inputStream);
			byte[] leftBytes = new byte[length];
			// readFully blocks until all length bytes arrive; a body shorter than the declared
			// length ends in EOFException and so in ICSHP8003.
			in.readFully(leftBytes);
			return leftBytes;
		} catch (IOException e) {
			throw new IcsRuntimeException("ICSHP8003", "http_stream_read_error", e);
		}
	}

	static byte[] getBytes(InputStream in) {

		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream(64);
			byte[] leftBytes = new byte[512];
			int len;
			// Only -1 ends the loop; a read of zero bytes is skipped rather than taken as the end.
			while ((len = in.read(leftBytes)) >= 0) {
				if (len > 0)
					buf.write(leftBytes, 0, len);
			}
			return buf.toByteArray();
		} catch (IOException e) {
			throw new IcsRuntimeException("ICSHP8003", "http_stream_read_error", e);
		}

	}
}
