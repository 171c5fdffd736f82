/*
 * Reads a JSON request from the request payload map and writes a wrapped JSON response. onRequest
 * joins the String[] fragments under jsonRequestKey, decodes them to a map, takes the process id
 * from the head map when the context has none, and puts the body map into the context data.
 * onResponse rebuilds the context data as response key to {head, body}, where the head carries a
 * success or error flag and, on error, the handler's errorCode and errorMsg. It then encodes the
 * result and sets the bytes as the response payload. All keys and flags can be changed through
 * setters.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.Transform;
import com.melvavio.neofp.channel.interceptors.DefaultExceptionHandler;
import com.melvavio.neofp.channel.interceptors.ExceptionHandler;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.support.TRACER;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Json通道
 */
public class JsonChannelInterceptor implements ServletChannelInterceptor {

	private String jsonRequestKey = "REQ_MESSAGE";
	private String jsonResponseKey = "RSP_MESSAGE";
	private String jsonRequestHead = "REQ_HEAD";
	private String jsonProcessId = "TRAN_PROCESS";
	private String jsonRequestBody = "REQ_BODY";
	private String jsonResponseHead = "RSP_HEAD";
	private String jsonResponseBody = "RSP_BODY";
	private String jsonTransKey = "TRAN_SUCCESS";
	private String jsonErrorCodeKey = "ERROR_CODE";
	private String jsonErrorMsgKey = "ERROR_MESSAGE";
	private String transSuccessFlag = "1";
	private String transErrorFlag = "0";

	private Transform jsonDecode = new JsonDecoder();
	private Transform jsonEncode = new JsonEncoder();

	private ExceptionHandler exceptionHandler = new DefaultExceptionHandler();

	/**
	 * 解析请求
	 */
	public void onRequest(ChannelContext<HttpServletRequest, HttpServletResponse> chCtx, ContextEx ctx)
			throws IcsException {

		@SuppressWarnings("unchecked")
		Map<String, String[]> dataMap = (Map<String, String[]>) chCtx.getRequestPayload();

		// Starts empty, so a missing payload or key decodes as a blank string. JsonDecoder returns
		// an empty map for that, which ends in ICSHP7000.
		StringBuffer buffer = new StringBuffer("");

		if (dataMap != null) {
			String[] jsonObj = dataMap.get(jsonRequestKey);
			if (jsonObj != null) {
				for (String str : jsonObj) {
					buffer.append(str);
				}
			}
		}

		Map<String, ?> map = (Map<String, ?>) jsonDecode.transform(buffer.toString(), null);

		if (map != null && !map.isEmpty()) {
			// An id already on the context is kept. Only when there is none must the head supply
			// one, or ICSHP7001 is thrown.
			if (ctx.getProcessId() == null) {
				doGetProcessIdFromReports((Map<String, Object>) map.get(jsonRequestHead), ctx);
			}

			@SuppressWarnings("unchecked")
			Map<String, Object> reqBodyMap = (Map<String, Object>) map.get(jsonRequestBody);

			ctx.setDataMap(reqBodyMap);

		} else {
			throw new IcsException("ICSHP7000", "no_json_request");
		}
	}

	/**
	 * 设置业务ID
	 * 
	 * @param headMap
	 * @param ctx
	 * @throws IcsException
	 */
	protected void doGetProcessIdFromReports(Map<String, Object> headMap, ContextEx ctx) throws IcsException {
		// Any non-null value is accepted and turned into a String, so a number 1001 becomes
		// "1001".
		if (headMap == null || headMap.get(jsonProcessId) == null) {
			throw new IcsException("ICSHP7001", "no_processId");
		}
		ctx.setProcessId(headMap.get(jsonProcessId).toString());
	}

	/**
	 * 构造返回JSON
	 */
	public void onResponse(ChannelContext<HttpServletRequest, HttpServletResponse> chCtx, ContextEx ctx, Throwable ex) {
		// The wrapped result replaces the context data before encoding, so the encoder sees the
		// wrapped map, not the original body.
		doBuildJsonResult(ctx, ex);
		byte[] bytes = null;
		try {
			bytes = (byte[]) jsonEncode.transform(ctx.getDataMap(), null);
		} catch (IcsException e) {
			TRACER.trace(" encode.transform error " + e);
			// Encoding failures keep their code, arguments and message, but surface as the
			// unchecked IcsRuntimeException because onResponse declares no checked exceptions.
			throw new IcsRuntimeException(e.getCode(), e.getArguments(), e.getDefaultMessage(), e);
		}

		// A byte[] payload is the form that FormPayloadChannelInterceptor.onResponse writes
		// straight to the servlet output.
		chCtx.setResponsePayload(bytes);
	}

	/**
	 * 构造返回JSON
	 * 
	 * @param ctx
	 * @param ex
	 */
	protected void doBuildJsonResult(ContextEx ctx, Throwable ex) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		Map<String, Object> head = new HashMap<String, Object>();

		// The head is built first, so the body read on the next lines reflects any data the
		// exception handler added to the context.
		doJsonHead(ctx, ex, head);
		valueMap.put(jsonResponseHead, head);
		valueMap.put(jsonResponseBody, ctx.getDataMap());

		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put(jsonResponseKey, valueMap);
		// setDataMap merges, so the data already in RSP_BODY is dropped first
		ctx.getDataMapDirectly().clear();
		ctx.setDataMap(resultMap);
	}

	/**
	 * 构造JsonHead
	 * 
	 * @param ctx
	 * @param ex
	 * @param head
	 */
	protected void doJsonHead(ContextEx ctx, Throwable ex, Map<String, Object> head) {

		// The error code and message are read from the context keys errorCode and errorMsg. The
		// handler must therefore run first and store them there; otherwise the head holds nulls.
		if (ex == null) {
			head.put(jsonTransKey, transSuccessFlag);
		} else {
			head.put(jsonTransKey, transErrorFlag);
			exceptionHandler.handleException(ex, ctx);
			head.put(jsonErrorCodeKey, ctx.getData("errorCode"));
			head.put(jsonErrorMsgKey, ctx.getData("errorMsg"));
		}
	}

	public void setJsonRequestKey(String requestKey) {
		this.jsonRequestKey = requestKey;
	}

	public void setJsonResponseKey(String responseKey) {
		this.jsonResponseKey = responseKey;
	}

	public void setJsonRequestHead(String jsonRequestHead) {
		this.jsonRequestHead = jsonRequestHead;
	}

	public void setJsonProcessId(String jsonProcessId) {
		this.jsonProcessId = jsonProcessId;
	}

	public void setJsonDecode(Transform jsonDecode) {
		this.jsonDecode = jsonDecode;
	}

	public void setJsonEncode(Transform jsonEncode) {
		this.jsonEncode = jsonEncode;
	}

	public void setJsonRequestBody(String jsonRequestBody) {
		this.jsonRequestBody = jsonRequestBody;
	}

	public void setJsonResponseHead(String jsonResponseHead) {
		this.jsonResponseHead = jsonResponseHead;
	}

	public void setJsonResponseBody(String jsonResponseBody) {
		this.jsonResponseBody = jsonResponseBody;
	}

	public void setJsonTransKey(String jsonTransKey) {
		this.jsonTransKey = jsonTransKey;
	}

	public void setJsonErrorCodeKey(String jsonErrorCodeKey) {
		this.jsonErrorCodeKey = jsonErrorCodeKey;
	}

	public void setJsonErrorMsgKey(String jsonErrorMsgKey) {
		this.jsonErrorMsgKey = jsonErrorMsgKey;
	}

	public void setTransSuccessFlag(String transSuccessFlag) {
		this.transSuccessFlag = transSuccessFlag;
	}

	public void setTransErrorFlag(String transErrorFlag) {
		this.transErrorFlag = transErrorFlag;
	}

	public void setExceptionHandler(ExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

}
