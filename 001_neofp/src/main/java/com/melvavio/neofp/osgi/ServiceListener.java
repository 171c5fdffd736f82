/*
 * Callbacks for a service being registered and unregistered, given the service and its properties
 * map.
 */
package com.melvavio.neofp.osgi;

import java.util.Map;

public interface ServiceListener {

	public void register(Object service, Map<String, String> properties) throws Exception;
	
	public void unregister(Object service, Map<String, String> properties) throws Exception;
}
