/*
 * Keeps a two-way lookup between XML qualified names and identity strings, filled from Properties
 * whose keys are QName strings and whose values are identities. Repeated setMapping calls add to
 * the maps without clearing them, and either lookup returns null for an unknown key.
 */
package com.melvavio.neofp.channel.ws;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;

public class DefaultQNameMapping implements QNameMapping {
	private Map<QName, String> mapping = new HashMap<QName, String>();
	private Map<String, QName> reverseMapping = new HashMap<String, QName>();
	
	/**
	 * the Properties format:
	 *  key: QName
	 *  value: identity name
	 */
	public void setMapping(Properties mapping) {
		Enumeration<?> names = mapping.propertyNames();
		while(names.hasMoreElements()) {
			String qname = (String)names.nextElement();
			String id = mapping.getProperty(qname);
			
			// QName.valueOf accepts "{namespace}local" or a bare local part. When several keys
			// share one identity, the reverse map keeps whichever came last in the unordered
			// enumeration.
			QName qName = QName.valueOf(qname);
			this.mapping.put(qName, id);
			this.reverseMapping.put(id, qName);
		}		
	}
	
	public String toIdentity(QName name) {
		String id = this.mapping.get(name);
		return id;
	}
	
	public QName toQName(String identity) {
		QName qName = this.reverseMapping.get(identity);
		return qName;
	}
	
}
