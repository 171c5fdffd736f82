/*
 * Read-only holder of a service name, namespace and type name with no setters; toString joins the
 * three with "//", so service "S", namespace "N" and type "T" give "S//N//T".
 */
package com.melvavio.neofp.channel.ws.databinding.sdo;

public class TypeDefinition {
	
	public static final String TYPE = "<!--TYPE-->";
	
	private String service;
	private String namespace;
	private String type;
	
	public TypeDefinition(String _service, String _namespace, String _type){
		service = _service;
		namespace = _namespace;
		type = _type;
	}
	
	public String getService() {
		return service;
	}
	public String getNamespace() {
		return namespace;
	}
	public String getType() {
		return type;
	}
	
	public String toString() {
		StringBuilder sbd = new StringBuilder();
		sbd.append(service).append("//").append(namespace).append("//")
			.append(type);
		return sbd.toString();
	}
}
