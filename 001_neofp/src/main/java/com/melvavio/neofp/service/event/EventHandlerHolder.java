/*
 * Spring bean that ties one handler to the single EventBus in the context. Spring hands in the
 * context first, afterPropertiesSet then subscribes the handler, and destroy unsubscribes it. The
 * subscription field is the only link between those steps.
 */
package com.melvavio.neofp.service.event;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class EventHandlerHolder implements ApplicationContextAware, InitializingBean,
		DisposableBean {

	private EventSubscription<Event> subscription;

	private ApplicationContext appContext;

	private String name;

	private Filter<Event> filter;

	private EventHandler<Event> handler;

	public EventHandlerHolder(String name, Filter<Event> filter, EventHandler<Event> handler) {
		this.name = name;
		this.filter = filter;
		this.handler = handler;
	}

	public Filter<Event> getFilter() {
		return filter;
	}

	public EventHandler<Event> getHandler() {
		return handler;
	}

	public String getName() {
		return name;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.appContext = applicationContext;
	}

	@SuppressWarnings("unchecked")
	public void afterPropertiesSet() throws Exception {
		Map<String, EventBus> beans = appContext.getBeansOfType(EventBus.class);
		// Startup fails unless exactly one bus bean exists; zero or two both throw. The raw bus
		// type is cast unchecked to EventBus<Event>.
		if (beans.size() == 1) {
			EventBus<Event> eventBus = beans.values().iterator().next();
			// When there is no filter, the name is dropped even if set; a name is passed only when
			// a filter is also present.
			if (filter == null) {
				subscription = eventBus.subscribe(handler);
			} else if(name == null){
				subscription = eventBus.subscribe(handler, filter);
			} else {
				subscription = eventBus.subscribe(handler, filter, name);
			}
		} else {
			throw new IllegalArgumentException("event bus not found or more than one found");
		}
	}

	public void destroy() throws Exception {
		// This stays null if afterPropertiesSet threw or never ran, and then there is nothing to
		// remove.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

}
