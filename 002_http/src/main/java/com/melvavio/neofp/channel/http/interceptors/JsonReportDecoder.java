/*
 * Flattens a map holding a head map and a body map, under configurable keys, into the single map
 * handed to processing. transform returns the body map itself, mutated in place. When no id is
 * given, it adds "TransCode" from the head's process key. When includeHeadMap is set, it also
 * merges in every head entry. Input missing either part yields a new empty map. Any failure, such
 * as a part that is not a Map, becomes IcsException ICSHP8009.
 */
package com.melvavio.neofp.channel.http.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.Transform;

import java.util.HashMap;
import java.util.Map;

public class JsonReportDecoder implements Transform {
	private String jsonRequestHead = "REQ_HEAD";
	private String jsonRequestBody = "REQ_BODY";
	private String jsonProcessId = "TRAN_PROCESS";
	
	private boolean includeHeadMap=true;
	

	@Override
	public boolean support(Object in) {
		if(in!=null && in instanceof Map){
			return true;
		}
		return false;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public Map<String, Object> transform(Object in, String id) throws IcsException {
		try {
			Map<String, ?> map = (Map<String, ?>) in;
			if(map==null || map.get(this.jsonRequestHead) == null || map.get(this.jsonRequestBody) == null){
				return new HashMap<>();
			}else{
				Map<String, Object> reqHeadMap = (Map<String, Object>) map.get(this.jsonRequestHead);
				Map<String, Object> reqBodyMap = (Map<String, Object>) map.get(this.jsonRequestBody);
				if(id==null){
					// This runs before the merge, so a head entry literally named "TransCode"
					// would then overwrite the value taken from the process key.
					reqBodyMap.put("TransCode", reqHeadMap.get(this.jsonProcessId));
				}
				if(includeHeadMap&&reqHeadMap!=null&&reqBodyMap!=null){
					// Head keys overwrite body keys of the same name. For example, head {A:1} and
					// body {A:2, B:3} give {A:1, B:3}.
					reqBodyMap.putAll(reqHeadMap);
				}
				return reqBodyMap;
			}
		} catch (Exception e) {
			throw new IcsException("ICSHP8009", "decoder message error", e);
		}
	}

	public void setJsonRequestHead(String jsonRequestHead) {
		this.jsonRequestHead = jsonRequestHead;
	}

	public void setJsonRequestBody(String jsonRequestBody) {
		this.jsonRequestBody = jsonRequestBody;
	}

	public void setIncludeHeadMap(boolean flag) {
		this.includeHeadMap = flag;
	}
	
	public void setJsonProcessId(String jsonProcessId){
		this.jsonProcessId = jsonProcessId;
	}
}
