/*
 * Builds a lookup of Field and FieldSet beans by name from Spring contexts loaded out of two
 * resource lists, and hands out per-call Formation and Validation objects. Spring injects the
 * enclosing context and the resource arrays. afterPropertiesSet then loads the check-style
 * context, loads the data-item context with the check-style context passed in, and copies every
 * Field and FieldSet bean into the name maps. destroy closes those contexts again, and the find
 * methods only read the maps filled during initialisation.
 */
package com.melvavio.neofp.service.dict.impl;

import com.melvavio.neofp.core.Field;
import com.melvavio.neofp.core.FieldSet;
import com.melvavio.neofp.service.dict.DataDictionary;
import com.melvavio.neofp.service.dict.Formation;
import com.melvavio.neofp.service.dict.Validation;
import com.melvavio.neofp.support.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.util.Assert;

/**
 * 默认dataDictionary实现
 * 
 * @see DataDictionary
 * @see Formation
 */
public class DefaultDataDictionary implements DataDictionary, InitializingBean, DisposableBean,
		ApplicationContextAware {
	/**
	 * Keyed by each bean's getName(), not its bean id; LinkedHashMap keeps registration order.
	 */
	private Map<String, Field<?>> fields = new LinkedHashMap<String, Field<?>>();
	private Map<String, FieldSet> fieldSets = new LinkedHashMap<String, FieldSet>();
	private ConfigurableApplicationContext checkStyles;
	private List<ConfigurableApplicationContext> dataItems = new ArrayList<ConfigurableApplicationContext>();
	private String[] checkStyleResources;
	private String[] dataItemResources;
	private ConfigurableApplicationContext applicationCtx;

	/**
	 * The cast is unchecked: T is whatever the caller asks for, so a mismatch only fails where the
	 * value is used. An unknown name gives null.
	 */
	public <T> Field<T> findField(String name) {
		return (Field<T>) fields.get(name);
	}

	public FieldSet findFieldSet(String name) {
		return fieldSets.get(name);
	}

	public void setCheckStyleResources(String[] resources) {
		checkStyleResources = resources;
	}

	public void setDataItemResources(String[] resources) {
		dataItemResources = resources;
	}

	public void afterPropertiesSet() throws Exception {
		Assert.notNull(checkStyleResources, "checkStyleResources cannot be null");
		Assert.notNull(dataItemResources, "resources cannot be null");
		// Loaded into locals first, so the fields are only set once both contexts have loaded and
		// registration has completed.
		ConfigurableApplicationContext checkStyles = Utils.loadContext(checkStyleResources, applicationCtx,
				applicationCtx);
		ConfigurableApplicationContext dataItems = Utils
				.loadContext(dataItemResources, checkStyles, applicationCtx);
		registerDataItems(dataItems);
		this.checkStyles = checkStyles;
		this.dataItems.add(dataItems);

	}

	void registerDataItems(ConfigurableApplicationContext dicts) {
		// When two beans report the same name, the one iterated later replaces the earlier entry.
		Map<String, Field> fieldMap = dicts.getBeansOfType(Field.class);
		for (Field field : fieldMap.values()) {
			fields.put(field.getName(), field);
		}
		Map<String, FieldSet> fieldSetMap = dicts.getBeansOfType(FieldSet.class);
		for (FieldSet fieldSet : fieldSetMap.values()) {
			fieldSets.put(fieldSet.getName(), fieldSet);
		}
	}

	public void destroy() throws Exception {
		for (ConfigurableApplicationContext dict : dataItems) {
			dict.close();
		}
		checkStyles.close();
	}

	/**
	 * Spring calls this before afterPropertiesSet, which needs applicationCtx; the cast fails if
	 * the context is not a ConfigurableApplicationContext.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		applicationCtx = (ConfigurableApplicationContext) applicationContext;
	}

	public Formation newFormation(boolean disableFormation, boolean strictFormation) {
		// Arguments are reordered because the DefaultFormation constructor takes strict first.
		return new DefaultFormation(strictFormation, disableFormation);
	}

	public Validation newValidation(boolean multipleValidation, boolean strictValidation) {
		return new DefaultValidation(multipleValidation, strictValidation);
	}

}
