/*
 * Wraps a StAX reader so that prefix lookups fall back to a second context. The reader's
 * getNamespaceURI and the NamespaceContext it hands out both ask the document first. URI lookups
 * on the returned context go back through this class's override, so both routes give the same
 * answer.
 */
package com.melvavio.neofp.channel.ws.support;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Resolves a prefix the document does not declare from the given NamespaceContext; the document's
 * own declarations come first.
 */
public class NamespaceContextXMLStreamReader extends StreamReaderDelegate {
	private NamespaceContext namespaceContext;

	public NamespaceContextXMLStreamReader(XMLStreamReader reader, NamespaceContext namespaceContext) {
		super(reader);
		this.namespaceContext = namespaceContext;
	}

	@Override
	public String getNamespaceURI(String prefix) {
		String uri = super.getNamespaceURI(prefix);
		// Only a null from the document, meaning the prefix is unbound there, sends the lookup to
		// the fallback, so a document declaration shadows a fallback binding of the same prefix.
		return uri != null ? uri : namespaceContext.getNamespaceURI(prefix);
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		final NamespaceContext documentContext = super.getNamespaceContext();
		return new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				return NamespaceContextXMLStreamReader.this.getNamespaceURI(prefix);
			}

			public String getPrefix(String namespaceURI) {
				String prefix = documentContext.getPrefix(namespaceURI);
				return prefix != null ? prefix : namespaceContext.getPrefix(namespaceURI);
			}

			public Iterator<String> getPrefixes(String namespaceURI) {
				// Lists the document's prefixes alone, so a prefix that getPrefix finds only
				// through the fallback does not appear here.
				return documentContext.getPrefixes(namespaceURI);
			}
		};
	}
}
