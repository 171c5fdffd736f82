/*
 * Servlet interceptor that passes the request body on unparsed. onRequest stores the context path
 * as "nodeId", optionally sets the process id, and takes the payload from streamResolver, which is
 * ContentLengthResolver by default. onResponse writes a byte-array payload with content type,
 * length, locale and encoding (UTF-8 by default). It writes nothing when the context marks the
 * process as "X-DownLoad" or when there is no payload.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.http.support.MimeTypes;
import com.melvavio.neofp.channel.http.support.Utils;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.support.TRACER;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.MediaType;

public class StreamPayloadChannelInterceptor implements
		ServletChannelInterceptor {
	private final MimeTypes mimeTypes = new MimeTypes();

	private String contentType;
	/**
	 * Setting this to null stops setCharacterEncoding from being called.
	 */
	private String encoding = "UTF-8";
	/**
	 * Defaults to false, so the process id is left as the context already has it unless this is
	 * enabled.
	 */
	private boolean extractIdentityFromURI = false;
	private HttpStreamResolver streamResolver = new ContentLengthResolver();

	public void setStreamResolver(HttpStreamResolver resolver) {
		this.streamResolver = resolver;
	}

	public void setExtractIdentityFromURI(boolean extractIdentityFromURI) {
		this.extractIdentityFromURI = extractIdentityFromURI;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @param encoding
	 *            the encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	

	/**
	 * 请求时，从request构造出请求的业务rid，参数json
	 */
	public void onRequest(ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,ContextEx ctx)
			throws IcsException {
		// 请求时，从request构造出请求的内容，便于Service层获取
		HttpServletRequest req = chCtx.getRequest();
		// The context path, for example "/app", or "" when deployed at the root.
		String nodeId=req.getContextPath();

		if (this.extractIdentityFromURI) {
			String id = Utils.getIdentity(req);
			ctx.setProcessId(id);
		}
		ctx.setData("nodeId", nodeId);
		// 构造入参 由streamResolver读取请求内容，而不解析成Map
		chCtx.setRequestPayload(streamResolver.resolve(req));
	}

	/**
	 * 响应时，将处理结果写入到response中
	 * 
	 * @see ChannelInterceptor#onResponse(ChannelContext, ContextEx,
	 *      Throwable)
	 */
	public void onResponse(ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,ContextEx ctx, Throwable error) {
		// 从ctx获取process对应的处理类型
		String processType = (String) ctx.getData("X-processType");
		// For a download process the response is left entirely untouched here.
		if(processType!=null&&processType.equals("X-DownLoad")){//下载类处理
			return;
		}
		
		// Assumes the payload is a byte[]; any other type throws ClassCastException. With none
		// (the request failed before one was made) nothing is written.
		byte[] payload = (byte[]) chCtx.getResponsePalyload();
		if (payload == null) {
			return;
		}

		try {
			HttpServletResponse resp = chCtx.getResponse();
			// Same rule as before: a configured type wins, and an empty MimeTypes result leaves
			// the content type unset.
			if (contentType != null) {
				resp.setContentType(contentType);
			} else {
				// 根据请求确定媒体类型
				List<MediaType> mimeTypes = this.mimeTypes.getMediaTypes(chCtx.getRequest());
				if (!mimeTypes.isEmpty()) {
					resp.setContentType(MediaType.toString(mimeTypes));
				}
			}
			// The length is the payload's byte count, independent of the encoding declared just
			// after.
			resp.setContentLength(payload.length);
			resp.setLocale(ctx.getLocale());
			if (encoding != null) {
				resp.setCharacterEncoding(encoding);
			}

			resp.getOutputStream().write(payload);
			resp.getOutputStream().flush();
		} catch (IOException e) {
			// Write failures are only traced, so the caller sees a normal return.
			TRACER.trace("write http stream error", e);
		}
	}
}
