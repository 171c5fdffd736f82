/*
 * Chooses a target URI from operation id and request; null means fallback.
 */
package com.melvavio.neofp.channel.ws.client;

import java.util.Map;

public interface TargetURIMapping {
	String getTargetURI(String opId,Map<String, Object> requestMap);
}
