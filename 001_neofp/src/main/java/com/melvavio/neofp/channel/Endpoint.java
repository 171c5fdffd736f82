/*
 * Contract for a channel request handler that is given a dispatcher, a service registry and an
 * ordered interceptor array.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.DispatcherAware;
import com.melvavio.neofp.service.ServiceRegistry;
import com.melvavio.neofp.service.ServiceRegistryAware;

public interface Endpoint<Request, Response> 
                                    extends DispatcherAware, ServiceRegistryAware{

    void setInterceptors(ChannelInterceptor<Request, Response>[] interceptors);

    void injectDispatcher(Dispatcher dispatcher);

    void injectServiceRegistry(ServiceRegistry serviceRegistry);

    /**
     * DefaultEndpoint builds a context per call and wraps dispatch with the interceptors' hooks.
     */
    void service(ChannelContext<Request, Response> ctx) throws IcsException;
}
