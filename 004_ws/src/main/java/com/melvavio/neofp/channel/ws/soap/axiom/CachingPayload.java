package com.melvavio.neofp.channel.ws.soap.axiom;

import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Result;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPFactory;
import org.springframework.xml.transform.StaxResult;

/**
 * {@link Payload} that reads and writes the body content through the cached Axiom object model.
 */
class CachingPayload extends Payload {

    /**
     * Create a new {@code CachingPayload} with the given {@code SOAPBody}.
     */
    CachingPayload(SOAPBody axiomBody, SOAPFactory axiomFactory) {
        super(axiomBody, axiomFactory);
    }

    /** {@inheritDoc} */
    @Override
    protected XMLStreamReader getStreamReader(OMElement payloadElement) {
        // Reads from the built object model, so the payload stays cached and can be read again
        // after this reader is used.
        return payloadElement.getXMLStreamReader();
    }

    /** {@inheritDoc} */
    @Override
    public Result getResultInternal() {
        // Writes go through a CachingStreamWriter into the body tree rather than straight to the
        // output stream.
        return new StaxResult(new CachingStreamWriter(getAxiomBody(), getAxiomFactory()));
    }
}
