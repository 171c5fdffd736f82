package com.melvavio.neofp.channel.ws.support;

import com.melvavio.neofp.util.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.axiom.util.stax.wrapper.XMLStreamWriterWrapper;

/**
 * An XMLStreamWriter that writes UTF-8 into a byte buffer, so that what was written can be read
 * back as bytes or as a Source.
 */
public class DelegatingStreamWriter extends XMLStreamWriterWrapper {
	private ByteArrayOutputStream buffer;

	private NamespaceContext prefixes;

	public DelegatingStreamWriter() {
		this(new ByteArrayOutputStream());
	}

	private DelegatingStreamWriter(ByteArrayOutputStream buffer) {
		// This is the text writer, not FastInfoset. The buffer is kept so the bytes can be read
		// back later.
		super(XMLUtils.createXMLWriterQuietly(buffer, "UTF-8", false));
		this.buffer = buffer;
	}

	/**
	 * The context only names the prefixes to use: handed to the writer, its prefixes would count as
	 * declared and the buffered XML would not parse on its own.
	 */
	@Override
	public void setNamespaceContext(NamespaceContext context) {
		this.prefixes = context;
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		// The context only picks the prefix for the element name. Declaring that prefix is left to
		// the namespace writes that follow.
		String prefix = prefixes != null ? prefixes.getPrefix(namespaceURI) : null;
		if (prefix != null) {
			super.writeStartElement(prefix, localName, namespaceURI);
		} else {
			// With no context, or a URI the context does not know, the wrapped writer chooses as
			// usual.
			super.writeStartElement(namespaceURI, localName);
		}
	}

	/**
	 * Flushes the writer first, so the bytes hold everything written so far.
	 */
	public byte[] getBytes() throws XMLStreamException {
		flush();
		return buffer.toByteArray();
	}

	public Source getSource() throws XMLStreamException {
		// Every call makes a new stream over a copy of the bytes written so far.
		return new StreamSource(new ByteArrayInputStream(getBytes()));
	}
}
