/*
 * On each context refresh, walks every bean definition name and traces it with either the bean's
 * class name or a note that the definition is abstract.
 */
package com.melvavio.neofp.support;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Spring启动完成之后输出Bean信息
 */
public class SpringRefreshedListener implements ApplicationListener<ApplicationEvent> {

	public void onApplicationEvent(ApplicationEvent event) {
		if (event instanceof ContextRefreshedEvent) {
			// The cast gives access to the bean factory and its definitions; a context not of this
			// type would throw ClassCastException here.
			ConfigurableApplicationContext ctx =
				(ConfigurableApplicationContext)((ContextRefreshedEvent)event).getApplicationContext();

			String[] names = ctx.getBeanDefinitionNames();
			for (String name : names) {
				BeanDefinition bd = ctx.getBeanFactory().getBeanDefinition(name);
				if (bd.isAbstract()) {
					TRACER.trace("bean:{} - abstract", name);
				} else {
					Object bean = ctx.getBean(name);
					TRACER.trace("bean:{} - {}", name, bean.getClass().getName());
				}
			}
		}
	}

}
