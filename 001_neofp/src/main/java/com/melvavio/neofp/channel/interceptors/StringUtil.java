package com.melvavio.neofp.channel.interceptors;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {
	/**
	 * "a=1,b=2" gives {a=1, b=2}. For a repeated key, the later pair wins; "a=" gives an empty
	 * value and "a" without an equals sign a null one.
	 */
	public static Map strToMap(String input){
		String[] pairs = input.split(",");
		String[] keyValue  = null;
		String pair = null;
		Map result = new HashMap();
		for(int i=0;i< pairs.length;i++){
			 pair = pairs[i];
			 keyValue = pair.split("=", -1);
			result.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : null);
		}
		return result;
	}
}
