/*
 * Checks that XMLUtils' StAX and FastInfoset writers and readers round-trip one small namespaced
 * document, and that DOM conversion keeps it intact. A shared writer routine emits the document
 * and a shared reader routine asserts on it, so every path compares the same name, attribute and
 * text.
 */
package com.melvavio.neofp.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * U2: XMLUtils' StAX and FastInfoset readers and writers, and the DOM and transform helpers, as
 * the WS binding uses them.
 */
public class XMLUtilsTest {

    /**
     * The attribute and text values hold the characters XML escaping deals with, and non-ASCII
     * text, so both escaping and the encoding are exercised.
     */
    static final String NOTE = "a\"b<c&d>";
    static final String TEXT = "1 < 2 & 3 > 2, 中文";

    /**
     * Closes the writer at the end, so the callers read the output only after it is complete.
     */
    static void write(XMLStreamWriter w) throws Exception {
        w.writeStartDocument("UTF-8", "1.0");
        w.writeStartElement("p", "order", "urn:o");
        w.writeNamespace("p", "urn:o");
        w.writeAttribute("note", NOTE);
        w.writeCharacters(TEXT);
        w.writeEndElement();
        w.writeEndDocument();
        w.close();
    }

    /**
     * nextTag skips the declaration to the root start tag, and getElementText needs the element to
     * hold text only, up to its end tag.
     */
    static void assertRead(XMLStreamReader r) throws Exception {
        r.nextTag();
        assertEquals(new QName("urn:o", "order"), r.getName());
        assertEquals(NOTE, r.getAttributeValue(null, "note"));
        assertEquals(TEXT, r.getElementText());
    }

    @Test
    public void staxWritesWithTheFrameworkEscaping() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(XMLUtils.createXMLWriter(out, "UTF-8", false));
        String xml = out.toString("UTF-8");
        // Only what XML requires is escaped: '>' and non-ASCII text stay as they are.
        assertTrue(xml, xml.contains("note=\"a&quot;b&lt;c&amp;d>\""));
        assertTrue(xml, xml.contains(">1 &lt; 2 &amp; 3 > 2, 中文</p:order>"));
        // Reads the bytes just written, so the escaped values must decode back to the exact
        // originals.
        assertRead(XMLUtils.createXMLReader(new ByteArrayInputStream(out.toByteArray()), "UTF-8", false));

        StringWriter chars = new StringWriter();
        write(XMLUtils.createXMLWriter(chars));
        // Only the part from the root element on is compared, since the declaration may differ
        // between the Writer and stream variants.
        assertTrue(chars.toString(), chars.toString().endsWith(xml.substring(xml.indexOf("<p:"))));
    }

    @Test
    public void fastInfosetRoundTrip() throws Exception {
        // The serializer and parser are kept per thread: the second round reuses them.
        for (int i = 0; i < 2; i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            write(XMLUtils.createXMLWriterQuietly(out, "UTF-8", true));
            // Text XML would start with '<', so this first byte shows the output is the binary
            // encoding.
            assertTrue(out.size() > 0 && out.toByteArray()[0] == (byte) 0xE0);
            assertRead(XMLUtils.createXMLReaderQuietly(new ByteArrayInputStream(out.toByteArray()), null, true));
        }
    }

    @Test
    public void domAndTransformHelpers() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(XMLUtils.createXMLWriter(out, null, false));
        Document doc = XMLUtils.toDocument(new StreamSource(new ByteArrayInputStream(out.toByteArray())));
        assertEquals("urn:o", doc.getDocumentElement().getNamespaceURI());
        // The DOM is turned back into a stream and read again, showing the namespace and values
        // survive both conversions.
        assertRead(XMLUtils.createXMLReader(XMLUtils.toInputStream(new DOMSource(doc)), null, false));
    }
}
