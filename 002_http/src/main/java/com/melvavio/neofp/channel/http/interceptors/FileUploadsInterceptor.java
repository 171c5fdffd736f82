/*
 * Writes the files of a multipart request through a FileUploadResolver and stores the resolver's
 * result back in the request payload map. onRequest acts only when the request is a
 * MultipartHttpServletRequest and a resolver has been set, and it reads the target subdirectory
 * from the payload map. onResponse does nothing.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.http.interceptors.upload.FileUploadResolver;
import com.melvavio.neofp.core.ContextEx;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartHttpServletRequest;

public class FileUploadsInterceptor implements ServletChannelInterceptor {

	/**
	 * Default payload key under which the resolver's result is stored.
	 */
	private static String UPLOAD_MESSAGES = "ATTACHMENTID";

	private static String UPLOAD_SUBDIRS = "UPLOAD_SUBDIRS";

	private String uploadSubDirKey = UPLOAD_SUBDIRS;
	private String uploadMessages = UPLOAD_MESSAGES;

	private FileUploadResolver resolver;

	/**
	 * 设置返回信息Key
	 * 
	 * @param messageKey
	 */
	public void setUploadMessages(String messageKey) {
		this.uploadMessages = messageKey;
	}

	/**
	 * 设置解析器
	 * 
	 * @param resolver
	 */
	public void setUploadResolver(FileUploadResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * 设置子文件路径
	 * 
	 * @param subDirKey
	 */
	public void setUploadSubDirKey(String subDirKey) {
		this.uploadSubDirKey = subDirKey;
	}

	@Override
	public void onRequest(
			ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,
			ContextEx ctx) throws IcsException {

		// The instanceof test on resolver is false when it is null, so an unset resolver skips the
		// whole upload step.
		if (chCtx.getRequest() instanceof MultipartHttpServletRequest
				&& resolver instanceof FileUploadResolver) {

			MultipartHttpServletRequest multipart = (MultipartHttpServletRequest) chCtx
					.getRequest();
			String subDirs = "";
			// A missing key, or a value of any type other than String, leaves the empty string as
			// the subdirectory.
			if (chCtx.getRequestPayload() instanceof Map
					&& ((Map) chCtx.getRequestPayload()).get(uploadSubDirKey) instanceof String) {
				subDirs = (String) ((Map) chCtx.getRequestPayload())
						.get(uploadSubDirKey);
			}
			Object messages = resolver.doWriteFiles(multipart.getFileMap(),
					subDirs);

			// A payload that is not a Map gets no result, even though doWriteFiles has already
			// run.
			if (chCtx.getRequestPayload() instanceof Map) {
				((Map) chCtx.getRequestPayload()).put(uploadMessages, messages);
			}

		}
	}

	@Override
	public void onResponse(
			ChannelContext<HttpServletRequest, HttpServletResponse> chCtx,
			ContextEx ctx, Throwable t) {
	}

}
