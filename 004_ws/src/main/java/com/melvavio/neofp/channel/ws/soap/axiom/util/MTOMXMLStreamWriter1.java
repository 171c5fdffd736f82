/*
 * Builds an Axiom MTOM stream writer without letting the parent constructor do its own setup.
 * Instead it passes null upward and then fills the parent's private fields by reflection. When the
 * format is optimized, XML goes through an XOP-encoding writer into the root part of a MIME
 * multipart writer. Otherwise a plain XML writer is created straight on the output stream. In both
 * cases the writer comes from XMLUtils, and the charset defaults to utf-8, which is also written
 * back into the format.
 */
package com.melvavio.neofp.channel.ws.soap.axiom.util;

import com.melvavio.neofp.util.xml.XMLUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMOutputFormat;
import org.apache.axiom.om.impl.MTOMXMLStreamWriter;
import org.apache.axiom.om.impl.OMMultipartWriter;
import org.apache.axiom.util.stax.xop.ContentIDGenerator;
import org.apache.axiom.util.stax.xop.OptimizationPolicy;
import org.apache.axiom.util.stax.xop.XOPEncodingStreamWriter;

// Initializes the private fields of MTOMXMLStreamWriter by reflection, creating the XML writers through XMLUtils
public class MTOMXMLStreamWriter1 extends MTOMXMLStreamWriter {

    public MTOMXMLStreamWriter1(OutputStream outStream, OMOutputFormat format)
            throws XMLStreamException, FactoryConfigurationError {
        // The parent gets no writer here, so the fields it relies on are only valid once the
        // setField calls below have run.
        super(null);

        setField("format", format);
        setField("outStream", outStream);

        // Initialize the character encoding
        String encoding = format.getCharSetEncoding();
        // A null encoding becomes utf-8 and is stored back on the format, so the non-optimized
        // branch, which rereads format.getCharSetEncoding(), gets the same value.
        if (encoding == null) {
            encoding = "utf-8";
            format.setCharSetEncoding(encoding);
        }

        OptimizationPolicy optimizationPolicy = new OptimizationPolicyImpl(format);
        setField("optimizationPolicy", optimizationPolicy);

        if (format.isOptimized()) {
            // Create a MIME multipart writer with the root part as content type
            OMMultipartWriter multipartWriter = new OMMultipartWriter(outStream, format);
            setField("multipartWriter", multipartWriter);

            // Write the root part and setup the XMLStreamWriter
            OutputStream rootPartOutputStream = null;
            try {
                // Opens the root MIME part, which receives the XML. Its IOException is wrapped so
                // the constructor only throws the XMLStreamException it declares.
                rootPartOutputStream = multipartWriter.writeRootPart();
                setField("rootPartOutputStream", rootPartOutputStream);
            }
            catch (IOException ex) {
                throw new XMLStreamException(ex);
            }
            // A part that already carries a content ID keeps it; otherwise the next ID comes from
            // the inherited getNextContentId.
            ContentIDGenerator contentIDGenerator = new ContentIDGenerator() {
                public String generateContentID(String existingContentID) {
                    return existingContentID != null ? existingContentID : getNextContentId();
                }
            };
            setField("xmlWriter",
                new XOPEncodingStreamWriter(XMLUtils.createXMLWriter(rootPartOutputStream, encoding, false),
                    contentIDGenerator, optimizationPolicy));
        }
        else {
            XMLStreamWriter xmlWriter = XMLUtils.createXMLWriter(outStream, format.getCharSetEncoding(), false);
            setField("xmlWriter", xmlWriter);
        }
    }

    /**
     * The field is looked up on MTOMXMLStreamWriter.class rather than getClass() because the
     * fields are declared in the parent. Any reflection failure, such as an unknown name or a
     * wrong value type, is rethrown as FactoryConfigurationError.
     */
    void setField(String name, Object value) throws FactoryConfigurationError {
        try {
            Field field = MTOMXMLStreamWriter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        }
        catch (Exception e) {
            throw new FactoryConfigurationError(e);
        }
    }
}
