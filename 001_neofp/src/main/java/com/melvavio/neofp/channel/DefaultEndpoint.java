/*
 * Serves one inbound channel request: it builds a fresh execution context, runs the configured
 * interceptors' request hooks in order, fills default parameters and hands the context to the
 * dispatcher. Whatever happens, every interceptor whose request hook was entered then gets its
 * response hook in reverse order, with the failure recorded for known exception kinds. The
 * dispatcher and service registry are injected through callbacks, and Spring initialization and
 * destruction call the inherited bind and unbind.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.core.Context;
import com.melvavio.neofp.core.ContextEx;
import com.melvavio.neofp.core.Dispatcher;
import com.melvavio.neofp.core.impl.DefaultContextEx;
import com.melvavio.neofp.osgi.CoreAwareListener;
import com.melvavio.neofp.service.ServiceRegistry;
import com.melvavio.neofp.support.TRACER;
import com.melvavio.neofp.support.Utils;
import com.melvavio.neofp.util.GUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class DefaultEndpoint<Request, Response> extends CoreAwareListener
                                               implements 
                                                   BeanNameAware, 
                                                   Endpoint<Request, Response>,
                                                   InitializingBean, DisposableBean {

    private static Logger log = LoggerFactory.getLogger(DefaultEndpoint.class);
    
    /**
     * Static, so every context created by any endpoint instance draws its request id from the same
     * generator.
     */
    private static GUID guid = new GUID();
    
    private Dispatcher dispatcher;
    
    private ChannelInterceptor<Request, Response>[] interceptors;
    
    private ServiceRegistry serviceRegistry;
    
    private String channel;
    
    private String name;

    public void setBeanName(String name) {
        this.name = name;
    }
    
    public void setChannel(String channel) {
        this.channel = channel;
    }
    
    /**
     * Called once per service call; the channel attribute is set only when a channel name was
     * configured.
     */
    protected ContextEx createContext() {
        ContextEx context = new DefaultContextEx();
        context.setServiceRegistry(serviceRegistry);
        context.setRequestId(guid.next().toString());
        if (channel != null) {
            context.setAttribute(Context.ATTR_CHANNEL, channel);
        }
        return context;
    }

    /**
     * Falls back to the context's data map when no parameters attribute exists yet, so downstream
     * code can rely on that attribute.
     */
    protected void checkContext(ContextEx context) throws IcsException {
        if (context.getAttribute(Context.ATTR_PARAMETERS) == null) {
            context.setAttribute(Context.ATTR_PARAMETERS, context.getDataMap());
        }
    }

    @Override
    public void service(ChannelContext<Request, Response> ctx) throws IcsException {
        ContextEx context = createContext();
        // Index of the last interceptor whose onRequest was entered, including one that threw; it
        // stays -1 if none ran and decides which interceptors get onResponse. Example: with three
        // interceptors and the second throwing, i ends at 1, so onResponse runs on indexes 1 then
        // 0.
        int i = -1;
        // Passed to onResponse; set only by the first four catch clauses below, and null after a
        // successful dispatch.
        Throwable t = null;
        try {
            try {
                try {
                    for (ChannelInterceptor<Request, Response> interceptor : interceptors) {
                        i++;
                        interceptor.onRequest(ctx, context);
                    }
                }
                catch (Throwable t0) {
                    // Interceptor failures are logged here, if Utils.shouldLogging allows, and
                    // then rethrown unchanged to the outer handlers.
                    if (Utils.shouldLogging(t0)) {
                        log.error("exception in request channel interceptors", t0);
                    }
                    throw t0;
                }
                // Runs only after every request hook succeeded.
                checkContext(context);
                dispatcher.dispatch(context.getContext());
            } 
            catch (IcsException e) { 
                t = e;
                throw e; 
            }
            catch (IcsRuntimeException e) { 
                t = e;
                throw e; 
            }
            catch (Error e) {
                t = e;
                throw e;
            } 
            catch (RuntimeException e) { 
                t = e;
                throw e; 
            }
            catch (Throwable e) {
                // Any other throwable is wrapped with code ICSCO9000, and t stays null for it.
                throw new IcsRuntimeException("ICSCO9000", "uncaught exception, SHOULD happen!!!", e);
            }
        }
        finally {
            // notify the interceptors that were reached, in reverse order
            for (; i >= 0; i--) {
                ChannelInterceptor<Request, Response> interceptor = interceptors[i];
                interceptor.onResponse(ctx, context, t);
            }
        }
    }
    
    @Override
    public String toString() {
        return new StringBuilder("[endpoint: ").append(name).append("]").toString();
    }

    @Override
    public void injectServiceRegistry(ServiceRegistry serviceRegistry) {
        if (serviceRegistry == null) {
            TRACER.trace("endpoint '{}' unbinding ServiceRegistry", new String[]{this.name});
        } else {
            TRACER.trace("endpoint '{}' binding ServiceRegistry", new String[]{this.name});
        }
        this.serviceRegistry = serviceRegistry;  
    }

    @Override
    public void injectDispatcher(Dispatcher dispatcher) {
        if (dispatcher == null) {
            TRACER.trace("endpoint '{}' unbinding Dispatcher", new String[]{this.name});
        } else {
            TRACER.trace("endpoint '{}' binding Dispatcher", new String[]{this.name});
        }
        this.dispatcher = dispatcher;
    }

    @Override
    public void setInterceptors(ChannelInterceptor<Request, Response>[] interceptors) {
        this.interceptors = interceptors;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        bind(this, null);
    }

    @Override
    public void destroy() throws Exception {
        unbind(this, null);
    }
}
