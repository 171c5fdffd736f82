/*
 * Servlet interceptor that, on request, optionally sets the process id from Utils.getIdentity and
 * passes the raw servlet parameter map on as the request payload. On response, it writes a
 * byte-array payload straight to the servlet output stream. Before writing, it sets the content
 * type, the length, the context locale and an optional encoding. The content type is the
 * configured value or, when that is unset, the media types MimeTypes reports for the request. The
 * setters hold configuration that both methods read.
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
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.MediaType;

public class JsonPayloadChannelInterceptor implements ServletChannelInterceptor {
    private final MimeTypes mimeTypes = new MimeTypes();

    private String contentType;
    private String encoding;
    /**
     * Defaults to true, unlike StreamPayloadChannelInterceptor, so the process id is replaced on
     * every request unless this is switched off.
     */
    private boolean extractIdentityFromURI = true;


    public void setExtractIdentityFromURI(boolean extractIdentityFromURI) {
        this.extractIdentityFromURI = extractIdentityFromURI;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 请求时，从request构造出请求的业务rid，参数map
     */
    @Override
    public void onRequest(ChannelContext<HttpServletRequest, HttpServletResponse> chCtx, ContextEx ctx) throws IcsException {
        HttpServletRequest req = chCtx.getRequest();
        if (this.extractIdentityFromURI) {
            // 解析RID信息
            String id = Utils.getIdentity(req);
            ctx.setProcessId(id);
        }
        // 构造入参
        Map<String, String[]> data = req.getParameterMap();
        // The map's values are arrays because a parameter name may occur more than once in the
        // query or form body.
        chCtx.setRequestPayload(data);
    }

    /**
     * 响应时，将处理结果写入到response中
     *
     * @see ChannelInterceptor#onResponse(ChannelContext, ContextEx,
     *      Throwable)
     */
    @Override
    public void onResponse(ChannelContext<HttpServletRequest, HttpServletResponse> chCtx, ContextEx ctx, Throwable error) {
        // instanceof is false for null, so a missing payload or any non-byte[] result writes
        // nothing and leaves the response untouched.
        if (chCtx.getResponsePalyload() instanceof byte[]) {
            byte[] payload = (byte[]) chCtx.getResponsePalyload();
            try {
                HttpServletResponse resp = chCtx.getResponse();
                // A configured contentType wins; if none is set and MimeTypes returns an empty
                // list, no content type is set at all.
                if (this.contentType != null) {
                    resp.setContentType(this.contentType);
                } else {
                    List<MediaType> mimeTypes = this.mimeTypes.getMediaTypes(chCtx.getRequest());
                    if (!mimeTypes.isEmpty()) {
                        resp.setContentType(MediaType.toString(mimeTypes));
                    }
                }
                // The length is the byte count of the payload, so it stays correct whatever
                // character encoding is declared below.
                resp.setContentLength(payload.length);
                resp.setLocale(ctx.getLocale());
                if (this.encoding != null) {
                    resp.setCharacterEncoding(this.encoding);
                }

                resp.getOutputStream().write(payload);
                resp.getOutputStream().flush();
            } catch (IOException e) {
                // Write failures are only traced, not rethrown, so the caller never learns that
                // the response was cut short.
                TRACER.trace("write http stream error", e);
            }
        }
    }
}
