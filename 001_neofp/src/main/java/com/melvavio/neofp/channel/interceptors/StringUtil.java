package com.melvavio.neofp.channel.interceptors;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {
	/**
	 * "a=1,b=2" gives {a=1, b=2}. For a repeated key, the later pair wins; "a=" gives an empty
	 * value and "a" without an equals sign a null one.
	 */
	public static Map strToMap(String input){
		String[] one = input.split(",");
		String[] two  = null;
		String map = null;
		Map result = new HashMap();
		for(int i=0;i< one.length;i++){
			 map = one[i];
			 two = map.split("=", -1);
			result.put(two[0], two.length > 1 ? two[1] : null);
		}
		return result;
	}
}
