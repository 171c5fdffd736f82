/*
 * Keeps one SDO HelperContext per scope name plus a shared default, defines SDO types from XSD
 * schemas into a scope, and creates, writes and reads DataObjects through that scope's context.
 * defineSdoTypes must run first for a named scope: it creates the context and records which named
 * type each top-level element uses. The create, save and load methods look the context up with
 * create=false and fail without it. createDataObject uses the element-to-type table so callers can
 * pass element names.
 */
package com.melvavio.neofp.channel.ws.databinding.sdo;

import com.melvavio.neofp.util.xml.XMLUtils;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;
import commonj.sdo.helper.XMLDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.TransformerException;

import org.apache.tuscany.sdo.api.SDOUtil;
import org.apache.tuscany.sdo.api.XMLStreamHelper;
import org.apache.tuscany.sdo.util.resource.XMLDocumentStreamReader;
import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.xml.xsd.XsdSchema;
import org.springframework.xml.xsd.commons.CommonsXsdSchema;

public class SdoUtils {
	private static Logger logger = LoggerFactory.getLogger(SdoUtils.class);
	private static boolean NAMESPACE_EXTENSIBLE = true;
	/**
	 * Shared context returned for a null scope; SdoTypeUtils.toDso uses it for its conversions.
	 */
	private static HelperContext DEFAULT_CONTEXT = SDOUtil.createHelperContext(NAMESPACE_EXTENSIBLE);
	/**
	 * Scope name to its lazily created context.
	 */
	private static Map<String, HelperContext> scopedContexts = new ConcurrentHashMap<String, HelperContext>();
	/**
	 * Scope name to a table from top-level element QName to the QName of its declared schema type.
	 */
	private static Map<String, Map<QName, QName>> element2Type = new ConcurrentHashMap<String, Map<QName, QName>>();
	
	/**
	 * A null scope always gets the default context, whatever create is. For a named scope, a
	 * missing context is built when create is true and is an IllegalStateException otherwise.
	 */
	static HelperContext getContext(String scope, boolean create){
		if(scope == null) return DEFAULT_CONTEXT;
		
		// interned so that equal scope names share one lock
		String innerId = scope.intern();
		// Interning gives equal scope strings one monitor; different scopes share a concurrent map.
		synchronized (innerId) {
			HelperContext ctx = scopedContexts.get(innerId);
			if (ctx == null) {
				if (create) {
					ctx = SDOUtil.createHelperContext(NAMESPACE_EXTENSIBLE);
					logger.debug("new scoped sdo HelperContext for {}", innerId);
					scopedContexts.put(innerId, ctx);
				} else {
					throw new IllegalStateException("no helper context found for scope: " + scope);
				}
			}
			return ctx;
		}
	}
	
	/**
	 * Synchronized on the class so two threads cannot each install a new inner map for the same
	 * scope and lose entries. Returns the type previously mapped for the element, or null.
	 */
	private static synchronized QName setElement2Type(String scope, QName element, QName type) {
		Map<QName, QName> mapping = element2Type.get(scope);
		if (mapping == null) {
			mapping = new ConcurrentHashMap<QName, QName>();
			element2Type.put(scope, mapping);
		}
		return mapping.put(element, type);
	}
	
	/**
	 * Falls back to the element name itself when the scope or the element has no recorded type,
	 * e.g. an element with no named schema type, which is never recorded.
	 */
	private static QName getTypeByElement(String scope, QName element) {
		Map<QName, QName> mapping = element2Type.get(scope);
		if (mapping == null) return element;
		QName q = mapping.get(element);
		if (q == null) return element;
		return q;
	}
	
	private static void elementTypeMapping(String scope, XsdSchema[] xsds)
			throws TransformerException {
		// Only top-level schema items are examined, and elements without a named type are skipped.
		// When schemas map one element to different types, the later schema wins and the change is
		// logged.
		for (int i = 0; i < xsds.length; i++) {
			// Every schema must be a CommonsXsdSchema; any other XsdSchema fails this cast with
			// ClassCastException.
			CommonsXsdSchema sch = (CommonsXsdSchema) xsds[i];
			XmlSchema schema = sch.getSchema();
			Iterator<?> iterator = schema.getItems().iterator();
			while (iterator.hasNext()) {
				Object o = iterator.next();
				if (o instanceof XmlSchemaElement) {
					XmlSchemaElement e = (XmlSchemaElement) o;
					QName type = e.getSchemaTypeName();
					if (type != null) {
						QName old = setElement2Type(scope, e.getQName(), type);
						if (old == null || type.equals(old)) {
							logger.debug("element: {} mapping to type: {}", e.getQName(), type);
						} else {
							logger.debug("element: {} re-mapping to type: {}, original type: {}", new Object[]{e.getQName(), type, old});
						}
					}
				}
			}
		}
	}

	public static List<Type> defineSdoTypes(String scope, XsdSchema[] xsds)
			throws TransformerException {
		List<Type> types = new ArrayList<Type>();
		// Schemas are defined from last to first, all into the scope's context, which is created
		// here if needed; the element table is then built in forward order.
		for (int i = xsds.length - 1; i >= 0; i--) {
			List<?> l = getContext(scope, true).getXSDHelper().define(
					XMLUtils.toInputStream(xsds[i].getSource()), null);
			for (int j = 0; j < l.size(); j++) {
				Type type = (Type) l.get(j);
				//skip DocumentRoot type
				if (!"DocumentRoot".equals(type.getName())) {
					types.add(type);
					logger.debug("define TYPE from schema: {}", type.getName());
				}
			}
		}
		elementTypeMapping(scope, xsds);
		return types;
	}

	public static DataObject createDataObjectDirectly(String scope, QName type){
		try {
			DataObject dso = getContext(scope, false).getDataFactory()
					.create(type.getNamespaceURI(), type.getLocalPart());
			return dso;
		} catch (Exception e) {
			throw new IllegalArgumentException("No DataObject for {"
					+ type.getNamespaceURI() + "}" + type.getLocalPart());
		}
	}
	
	public static DataObject createDataObject(String scope, QName element) {
		try {
			// The element QName is translated to its type QName, so the created object is of the
			// element's declared type, while the error message reports the element.
			QName type = getTypeByElement(scope, element);
			DataObject dso = getContext(scope, false).getDataFactory()
					.create(type.getNamespaceURI(), type.getLocalPart());
			return dso;
		} catch (Exception e) {
			throw new IllegalArgumentException("No DataObject for {"
					+ element.getNamespaceURI() + "}" + element.getLocalPart());
		}
	}

	public static void save(String scope, QName element, DataObject obj,
			XMLStreamWriter writer) throws IOException, XMLStreamException,
			TransformerException {
		// A null object writes nothing to the writer.
		if (obj == null) return;
		
		HelperContext ctx = getContext(scope, false);
		// The document's root element is the given element QName, not the object's type name.
		XMLDocument doc = ctx.getXMLHelper().createDocument(obj,
				element.getNamespaceURI(), element.getLocalPart());
		XMLStreamHelper xml = SDOUtil.createXMLStreamHelper(ctx);
		xml.save(doc, writer);
	}

	public static DataObject load(String scope, XMLStreamReader reader)
			throws IOException, XMLStreamException {
		// The result is the root object of the loaded document; the scope's context must already
		// exist.
		reader = new XMLDocumentStreamReader(reader);
		XMLDocument xmlDoc = SDOUtil.createXMLStreamHelper(getContext(scope, false)).load(reader);
		return xmlDoc.getRootObject();
	}
}
