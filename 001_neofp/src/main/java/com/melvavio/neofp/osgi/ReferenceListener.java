/*
 * Callbacks for a service reference being bound and unbound, given the service and its properties
 * map.
 */
package com.melvavio.neofp.osgi;

import java.util.Map;

public interface ReferenceListener {

	public void bind(Object service, Map<String, String> properties) throws Exception;
	
	public void unbind(Object service, Map<String, String> properties) throws Exception;
}
