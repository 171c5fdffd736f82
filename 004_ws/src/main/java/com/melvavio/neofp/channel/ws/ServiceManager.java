/*
 * Answers per-element questions about registered services: owning service id, endpoint location,
 * validator, mapper, whether the operation is one-way, and WS-Addressing use and header. All
 * lookups are keyed by a message part's element QName.
 */
package com.melvavio.neofp.channel.ws;

import com.melvavio.neofp.channel.ws.databinding.stax.mapper.MessageMapper;
import com.melvavio.neofp.channel.ws.soap.addressing.client.WSAddressingHead;

import javax.xml.namespace.QName;

public interface ServiceManager {
	
	public static String ONEWAY = "ServiceManager.Oneway";

	// isOneway by service_id(QName)
	public boolean isOneway(QName qname);

	public String getServiceId(QName qname);

	public SchemaValidator getValidator(QName qname);

	public String getLocation(QName qname);

	public MessageMapper getMessageMapper(QName qname);
	
	public boolean isUseAddressing(QName qname);
	
	public WSAddressingHead getWsAddressingHead(QName qname);
}
