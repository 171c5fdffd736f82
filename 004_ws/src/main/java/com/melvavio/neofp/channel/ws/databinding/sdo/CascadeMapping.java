/*
 * Creates SDO data objects from an explicit TypeDefinition found in the data map, and otherwise
 * behaves exactly like SdoConverter.CASCADE.
 */
package com.melvavio.neofp.channel.ws.databinding.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CascadeMapping implements SdoConverter.Mapping {
	final static Logger log = LoggerFactory.getLogger(CascadeMapping.class);
	/**
	 * Fixed to CASCADE; every map read and write passes through unchanged.
	 */
	private SdoConverter.Mapping delegate = SdoConverter.CASCADE;

	/**
	 * With a TypeDefinition under TypeDefinition.TYPE, the object is built from its service and
	 * namespace/type QName, ignoring parent and property; without one, the parent property creates
	 * it.
	 */
	public DataObject createObject(Map data, DataObject parent, Property property) {
		TypeDefinition typeDef = (TypeDefinition) data.get(TypeDefinition.TYPE);
		if(null != typeDef){
			return SdoUtils.createDataObjectDirectly(typeDef.getService(), new QName(typeDef.getNamespace(),typeDef.getType()));
		}
		return delegate.createObject(data, parent, property);
	}

	public Map getSdoMap(String name, Map parent, Stack path) {
			return delegate.getSdoMap(name, parent, path);
	}

	public Object getSdoValue(String name, Map parent, Stack path) {
		return delegate.getSdoValue(name, parent, path);
	}

	public void setDataMap(String name, Map parent, Map sub, Stack path) {
	    delegate.setDataMap(name, parent, sub, path);
	}

	public void setDataValue(String name, Map parent, Object value, Stack path) {
		delegate.setDataValue(name, parent, value, path);
	}

}
