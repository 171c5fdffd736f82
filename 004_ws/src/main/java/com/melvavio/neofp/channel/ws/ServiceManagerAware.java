/*
 * Callback for beans that receive the service manager after registration completes.
 */
package com.melvavio.neofp.channel.ws;

public interface ServiceManagerAware {
	public void setServiceManager(ServiceManager serviceManager);
}
