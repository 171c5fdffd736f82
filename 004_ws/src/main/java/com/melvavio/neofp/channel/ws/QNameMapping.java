/*
 * Converts between XML qualified names and identity strings in both directions.
 */
package com.melvavio.neofp.channel.ws;

import javax.xml.namespace.QName;

public interface QNameMapping {

	public static String QNAME = "QNameMapping.current";

	public String toIdentity(QName name);

	public QName toQName(String identity);
}
