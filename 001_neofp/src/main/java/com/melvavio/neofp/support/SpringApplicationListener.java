package com.melvavio.neofp.support;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * Prints every bean's name and class to standard out after each context refresh.
 */
public class SpringApplicationListener implements ApplicationListener<ApplicationEvent> {

	public void onApplicationEvent(ApplicationEvent event) {
		if (event instanceof ContextRefreshedEvent) {
			ApplicationContext ctx = ((ContextRefreshedEvent) event).getApplicationContext();

			String[] names = ctx.getBeanDefinitionNames();
			for (String name : names) {
				// getBean creates any lazy bean that has not been made yet; abstract definitions
				// cannot be created, so only their names are printed.
				if (((ConfigurableApplicationContext) ctx).getBeanFactory().getBeanDefinition(name).isAbstract()) {
					System.out.println(name + " - abstract");
					continue;
				}
				Object bean = ctx.getBean(name);
				System.out.println(name + " - " + bean.getClass());
			}
		}
	}

}
