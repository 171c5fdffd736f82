/*
 * Wraps a result map in a response envelope made of a head map and a body map, under configurable
 * keys. The result counts as an error when the input contains the coreErrorCode key. An error
 * gives a head with the error flag, code and message, and an empty body. Otherwise the head
 * carries only the success flag and the body carries every input entry. Key names and flag values
 * are all settable, and any failure becomes IcsException ICSHP8010.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.Transform;

import java.util.HashMap;
import java.util.Map;

public class JsonReportEncoder implements Transform {

	private String jsonResponseHead="RSP_HEAD";
	private String jsonResponseBody="RSP_BODY";
	private String jsonTransKey="TRAN_SUCCESS";
	private String jsonErrorCodeKey="ERROR_CODE";
	private String jsonErrorMsgKey="ERROR_MESSAGE";
	private String coreErrorCode="errorCode";
	private String coreErrorMsg="errorMsg";

	/**
	 * Flags are strings, so the head carries "1" or "0" text rather than numbers or booleans.
	 */
	private String transSuccessFlag="1";		
	private String transErrorFlag="0";	
	
	public void setCoreErrorCode(String coreErrorCode) {
		this.coreErrorCode = coreErrorCode;
	}

	public void setCoreErrorMsg(String coreErrorMsg) {
		this.coreErrorMsg = coreErrorMsg;
	}
	
	@Override
	public boolean support(Object in) {
		if(in!=null && in instanceof Map){
			return true;
		}
		return false;
	}

	@SuppressWarnings({ "serial", "unchecked"})
	@Override
	public Map<String, Object> transform(Object in, String id) throws IcsException {
		try {
			// A shallow copy, so the clear() in the error branch never empties the caller's map.
			Map<String, Object> oringalMap = new HashMap<String, Object>((Map<String, Object>) in);
			Map<String, Object> resultMap = new HashMap<String, Object>();

			Map<String, Object> head = new HashMap<String, Object>();
			
			 // containsKey decides, so an errorCode key mapped to null still counts as an error,
			 // with null code and message in the head.
			 if (!oringalMap.containsKey(coreErrorCode)) {
		            head.put(this.jsonTransKey, transSuccessFlag);
		            //不输出错误信息
		    } else {
		        	head.put(this.jsonTransKey, transErrorFlag);
		        	head.put(this.jsonErrorCodeKey, oringalMap.get(coreErrorCode));
		        head.put(this.jsonErrorMsgKey, oringalMap.get(coreErrorMsg));
		        // Example with the default keys: input {errorCode:"E1", errorMsg:"bad", x:1} gives
		        // head {TRAN_SUCCESS:"0", ERROR_CODE:"E1", ERROR_MESSAGE:"bad"} and body {}. Input
		        // {x:1} gives head {TRAN_SUCCESS:"1"} and body {x:1}.
		        oringalMap.clear();
		    }
			//将oringalMap封装到body里面去
			resultMap.put(this.jsonResponseHead, head);
			resultMap.put(this.jsonResponseBody, oringalMap);
			return resultMap;
		} catch (Exception e) {
			throw new IcsException("ICSHP8010", "encode message error", e);
		}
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
	
}
