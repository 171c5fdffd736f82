/*
 * Converts between SDO data objects and Maps. A Mapping strategy decides how nested data objects
 * relate to maps: FLATTING merges every level into one map, and CASCADE nests one map per child
 * object.
 */
package com.melvavio.neofp.channel.ws.databinding.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Map;
import java.util.Stack;


public interface SdoConverter {

	Map toData(DataObject sdo);

	DataObject toSdo(Map map, DataObject sdo);

	/**
	 * A null path marks the root level: setDataMap attaches nothing there, and CASCADE's getSdoMap
	 * returns the parent map itself.
	 */
	static interface Mapping{
		DataObject createObject(Map data,DataObject parent,Property property);
		
		void setDataMap(String name, Map parent, Map sub, Stack path);
		
		void setDataValue(String name, Map parent, Object value, Stack path);
		
		Map getSdoMap(String name, Map parent, Stack path);
		
		Object getSdoValue(String name, Map parent, Stack path);
	}
	
	/**
	 * Child entries are merged into the parent, so leaf names from all levels share one map and a
	 * later same-named leaf overwrites an earlier one. For example, child "a" holding {x=1} gives
	 * the parent x=1. getSdoMap always returns that same flat map.
	 */
	static Mapping FLATTING = new Mapping(){

		public void setDataMap(String name, Map parent, Map sub, Stack path) {
			if (path != null) // flatting only current
				parent.putAll(sub);
		}

		public void setDataValue(String name, Map parent, Object value,
				Stack path) {
			parent.put(name, value);
		}

		public Map getSdoMap(String name, Map parent, Stack path) {
			return parent;
		}

		public Object getSdoValue(String name, Map parent, Stack path) {
			return parent.get(name);
		}

		public DataObject createObject(Map data,DataObject parent,Property property) {
			return parent.createDataObject(property);
		}
		
	};
	
	/**
	 * Each child is stored as a sub-map under its property name: child "a" holding {x=1} gives
	 * parent a={x=1}. getSdoMap returns that sub-map, or null if the key is missing.
	 */
	static Mapping CASCADE = new Mapping(){

		public void setDataMap(String name, Map parent, Map sub, Stack path) {
			if (path != null)
				parent.put(name, sub);
		}

		public void setDataValue(String name, Map parent, Object value,
				Stack path) {
			parent.put(name, value);
		}

		public Map getSdoMap(String name, Map parent, Stack path) {
			if(path == null)
				return parent;
			return (Map) parent.get(name);
		}

		public Object getSdoValue(String name, Map parent, Stack path) {
			return parent.get(name);
		}

		public DataObject createObject(Map data,DataObject parent,Property property){
			return parent.createDataObject(property);
		}
	};
}
