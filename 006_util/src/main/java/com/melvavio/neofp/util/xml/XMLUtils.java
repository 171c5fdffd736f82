/*
 * Builds configured StAX reader and writer factories once, when the class loads, and hands out
 * stream readers and writers from them, or Fast Infoset parsers and serializers held per thread
 * when the caller asks for that binary form. The reader factory is namespace aware, does not
 * validate, and answers every external entity with empty input. The writer factory repairs
 * namespaces and plugs in the escaping writers from the nested handler. Static fields initialize
 * in the order they are written, so the two flags must stay above the factory fields that read
 * them. The transform helpers send a Source through the shared TransformerFactory into bytes, an
 * input stream or a DOM Document.
 */
package com.melvavio.neofp.util.xml;

import com.melvavio.neofp.util.AbstractSoftThreadLocal;
import com.ctc.wstx.io.UTFAttrValueWriter;
import com.ctc.wstx.io.UTFTextWriter;
import com.sun.xml.fastinfoset.stax.StAXDocumentParser;
import com.sun.xml.fastinfoset.stax.StAXDocumentSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamResult;

import org.codehaus.stax2.XMLInputFactory2;
import org.codehaus.stax2.XMLOutputFactory2;
import org.codehaus.stax2.io.EscapingWriterFactory;
import org.w3c.dom.Document;

/**
 * This class contains legacy XML rooting utils.
 * 
 */
public class XMLUtils {

    /**
     * Drive NameSpace aware
     */
    static Boolean NAMESPACE_AWARED = Boolean.TRUE;

    /**
     * Validation flag
     */
    static Boolean VALIDATION = Boolean.FALSE;

    /**
     * JAXP XML Readerfactory
     */
    private static XMLInputFactory readerFactory = getXMLReaderFactory(true);

    /**
     * JAXP XMLWriterfactory
     */
    private static XMLOutputFactory writerFactory = getXMLWriterFactory();

    /**
     * JAXP Transformer Factory
     */
    private static TransformerFactory transformerFactory = TransformerFactory.newInstance();

    /**
     * getXMLReaderFactory
     * 
     * @param isNetworkDetached
     * @return XMLInputFactory
     */
    private static XMLInputFactory getXMLReaderFactory(boolean isNetworkDetached) {
        // The context class loader is swapped so that the service lookup in newInstance finds an
        // implementation visible to this class's loader rather than the caller's.
        Thread currentThread = Thread.currentThread();
        ClassLoader savedClassLoader = currentThread.getContextClassLoader();
        try {
            currentThread.setContextClassLoader(XMLUtils.class.getClassLoader());
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // Both values come from the static flags, which are already set here only because they
            // are declared above readerFactory.
            factory.setProperty(XMLInputFactory.IS_VALIDATING, VALIDATION);
            factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, NAMESPACE_AWARED);
            if (factory instanceof XMLInputFactory2) {
                XMLInputFactory2 factory2 = (XMLInputFactory2) factory;
                // The speed preset is applied only when the implementation supports the stax2
                // extension; other implementations keep their defaults.
                factory2.configureForSpeed();
            }
            if (isNetworkDetached) {
                // With isNetworkDetached true, external entities are switched off and the resolver
                // below replaces any entity or DTD reference with empty content, so parsing never
                // reads outside the given stream.
                factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                factory.setXMLResolver(new XMLResolver() {
                    public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace)
                            throws XMLStreamException {
                        // A fresh empty stream is returned for every request, so each resolved
                        // entity contributes zero bytes.
                        return new ByteArrayInputStream(new byte[0]);
                    }
                });
            }
            return factory;
        } finally {
            // Restoring in finally puts the thread's loader back even when factory creation or a
            // property setting throws.
            currentThread.setContextClassLoader(savedClassLoader);
        }
    }

    /**
     * get XMLWriter Factory
     * 
     * @return XMLOutputFactory
     */
    private static XMLOutputFactory getXMLWriterFactory() {
        Thread currentThread = Thread.currentThread();
        ClassLoader savedClassLoader = currentThread.getContextClassLoader();
        try {
            currentThread.setContextClassLoader(XMLUtils.class.getClassLoader());
            XMLOutputFactory factory = XMLOutputFactory.newInstance();
            // Unboxing the Boolean would throw if the flag were still null, which is why its
            // declaration must come before writerFactory.
            if (NAMESPACE_AWARED) {
                // In repairing mode the writer adds whatever namespace declarations the written
                // prefixes and URIs need, so callers need not write them.
                factory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
            }
            if (factory instanceof XMLOutputFactory2) {
                // The escaper properties are stax2 extensions, so they are set only when the
                // factory implements XMLOutputFactory2.
                factory.setProperty(XMLOutputFactory2.P_TEXT_ESCAPER, StAXEscapeHandler.TEXT_ESCAPE_WRITER_FACTORY);
                factory.setProperty(XMLOutputFactory2.P_ATTR_VALUE_ESCAPER,
                    StAXEscapeHandler.ATTR_VALUE_ESCAPE_WRITER_FACTORY);
                factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, NAMESPACE_AWARED);
                XMLOutputFactory2 factory2 = (XMLOutputFactory2) factory;
                factory2.configureForSpeed();
            }
            return factory;
        } finally {
            currentThread.setContextClassLoader(savedClassLoader);
        }
    }

    /**
     * Supplies the custom escaping writers for text content and attribute values used by the codehaus stax2 writer
     * factory.
     */
    static class StAXEscapeHandler {
        /**
         * Escape handler for Text Content
         */
        public static EscapingWriterFactory TEXT_ESCAPE_WRITER_FACTORY = new StAXTextEscapeWriterFactory();

        /**
         * Escape handler for attrValueEscaper
         */
        public static EscapingWriterFactory ATTR_VALUE_ESCAPE_WRITER_FACTORY = new StAXAttrValueEscapeWriterFactory();

        /**
         * StAXTextEscapeWriterFactory Class
         */
        static class StAXTextEscapeWriterFactory implements EscapingWriterFactory {
            public Writer createEscapingWriterFor(Writer writer, String enc) throws UnsupportedEncodingException {
                return new UTFTextWriter(writer, enc, false);
            }

            public Writer createEscapingWriterFor(OutputStream out, String enc) throws UnsupportedEncodingException {
                // Only the Writer-based variant is supported; asking for an escaper over a raw
                // byte stream fails at once.
                throw new IllegalArgumentException("not supported");
            }
        }

        /**
         * StAXAttrValueEscapeWriterFactory 
         * 
         * 
         */
        static class StAXAttrValueEscapeWriterFactory implements EscapingWriterFactory {
            public Writer createEscapingWriterFor(Writer writer, String enc) throws UnsupportedEncodingException {
                // The double quote is passed as the quote character, so attribute values are
                // escaped for attributes written in double quotes.
                return new UTFAttrValueWriter(writer, enc, '"', false);
            }

            public Writer createEscapingWriterFor(OutputStream os, String encoding) throws UnsupportedEncodingException {
                throw new IllegalArgumentException("not supported");
            }
        }
    }

    /**
     * Holds one Fast Infoset serializer per thread: create builds a new one when the holder needs
     * it, and reset returns a used one to its initial state through the serializer's own reset.
     */
    private static AbstractSoftThreadLocal fastInfoSetWriter = new AbstractSoftThreadLocal() {
        protected Object create() {
            return new StAXDocumentSerializer();
        }

        protected void reset(Object serializer) {
            ((StAXDocumentSerializer) serializer).reset();
        }
    };

    /**
     * Create XMLStreamWriter.
     * 
     * @param out out
     * @param encoding encoding
     * @param fastInfo fastInfo
     * @return XMLStreamWriter
     * @throws XMLStreamException xmlStreamException.
     */
    public static XMLStreamWriter createXMLWriter(OutputStream out, String encoding, boolean fastInfo)
            throws XMLStreamException {
        if (fastInfo) {
            // The serializer is taken from the per-thread holder instead of being built per call,
            // and its stream and encoding are overwritten each time.
            StAXDocumentSerializer w = (StAXDocumentSerializer) fastInfoSetWriter.get();
            w.setOutputStream(out);
            // Unlike the factory path below, the encoding is passed through even when null or
            // empty.
            w.setEncoding(encoding);
            return w;
        }

        // A null or empty encoding falls back to the overload without one, leaving the choice to
        // the factory's default.
        if (encoding != null && encoding.length() > 0) {
            return writerFactory.createXMLStreamWriter(out, encoding);
        } else {
            return writerFactory.createXMLStreamWriter(out);
        }
    }

    /**
     * Create XMLStreamWriter.
     * 
     * @param writer writer
     * @return XMLStreamWriter
     * @throws XMLStreamException xmlStreamException.
     */
    public static XMLStreamWriter createXMLWriter(Writer writer) throws XMLStreamException {
        // No encoding applies here because the Writer already takes characters rather than bytes.
        return writerFactory.createXMLStreamWriter(writer);
    }

    /**
     * Create XMLStreamWriter without Exception
     * 
     * @param out out
     * @param encoding encoding
     * @param fastInfo fastInfo
     * @return XMLStreamWriter
     */
    public static XMLStreamWriter createXMLWriterQuietly(OutputStream out, String encoding, boolean fastInfo) {
        try {
            return createXMLWriter(out, encoding, fastInfo);
        } catch (Exception e) {
            // Any failure, including the checked XMLStreamException, is rethrown unchecked with
            // the original as its cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * fastInfoSetReader
     */
    private static AbstractSoftThreadLocal fastInfoSetReader = new AbstractSoftThreadLocal() {
        protected Object create() {
            return new StAXDocumentParser();
        }

        protected void reset(Object parser) {
            ((StAXDocumentParser) parser).reset();
        }
    };

    /**
     * Create XMLStreamReader.
     * 
     * @param in in
     * @param encoding encoding
     * @param fastInfo fastInfo
     * @return XMLStreamReader
     * @throws XMLStreamException xmlStreamexception
     */
    public static XMLStreamReader createXMLReader(InputStream in, String encoding, boolean fastInfo)
            throws XMLStreamException {
        if (fastInfo) {
            // The encoding argument is ignored on the Fast Infoset path; only the stream is set on
            // the per-thread parser.
            StAXDocumentParser r = (StAXDocumentParser) fastInfoSetReader.get();
            r.setInputStream(in);
            return r;
        }
        // The same rule as the writer applies: a null or empty encoding lets the factory detect it
        // from the input.
        if (encoding != null && encoding.length() > 0) {
            return readerFactory.createXMLStreamReader(in, encoding);
        } else {
            return readerFactory.createXMLStreamReader(in);
        }
    }

    /**
     * Create XMLStreamReader without Exception.
     * 
     * @param in in
     * @param encoding encoding
     * @param fastInfo fastInfo
     * @return XMLStreamReader
     */
    public static XMLStreamReader createXMLReaderQuietly(InputStream in, String encoding, boolean fastInfo) {
        try {
            return createXMLReader(in, encoding, fastInfo);
        } catch (Exception e) {
            // Wrapping keeps the cause, so callers can still reach the underlying parse error.
            throw new IllegalStateException(e);
        }
    }

    /**
     * covert Source to byte[]
     * 
     * @param src Source
     * @return byte[]
     * @throws TransformerException
     * 
     */
    public static byte[] toBytes(Source src) throws TransformerException {
        // The whole serialized form is collected in memory before it is returned, so its size is
        // bounded only by available heap.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        StreamResult target = new StreamResult(stream);
        transform(src, target);
        return stream.toByteArray();
    }

    /**
     * covert Source to InputStream
     * 
     * @param src Source
     * @return InputStream
     * @throws TransformerException
     * 
     */
    public static InputStream toInputStream(Source src) throws TransformerException {
        // The result is read from a fully filled buffer, not streamed while the transform runs.
        return new ByteArrayInputStream(toBytes(src));
    }

    /**
     * covert Source to Document
     * 
     * @param src Source
     * @return Document
     * @throws TransformerException transformException
     */
    public static Document toDocument(Source src) throws TransformerException {
        // A DOMResult built without a node makes the transformer create a new Document, which is
        // what makes the cast below hold.
        DOMResult domResult = new DOMResult();
        transform(src, domResult);
        return (Document) domResult.getNode();
    }

    /**
     * Transform Source into Result
     * 
     * @param src Source
     * @param result result
     * @throws TransformerException transformException.
     */
    public static void transform(Source src, Result result) throws TransformerException {
        // A new Transformer is made on every call from the shared factory; having no stylesheet,
        // it copies the source to the result unchanged.
        Transformer tf = transformerFactory.newTransformer();
        tf.transform(src, result);
    }

}
