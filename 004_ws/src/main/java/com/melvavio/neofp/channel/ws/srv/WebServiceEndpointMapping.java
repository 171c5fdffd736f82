/*
 * Spring-WS endpoint mapping that answers every message with itself as the endpoint. invoke wraps
 * the MessageContext in a channel context and picks a channel Endpoint through a
 * URIEndpointMapping, then calls service on it. The lookup key is the namespace URI of the first
 * element in the request payload. For example, a payload whose root is {urn:orders}Create is
 * routed by the key "urn:orders" through the configured map, or to the default endpoint.
 */
package com.melvavio.neofp.channel.ws.srv;

import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.DefaultChannelContext;
import com.melvavio.neofp.channel.Endpoint;
import com.melvavio.neofp.channel.URIEndpointMapping;
import com.melvavio.neofp.support.Utils;

import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.MessageEndpoint;
import org.springframework.ws.server.endpoint.mapping.AbstractEndpointMapping;
import org.springframework.util.xml.StaxUtils;

public class WebServiceEndpointMapping extends AbstractEndpointMapping implements MessageEndpoint {
    final static private Logger logger = LoggerFactory.getLogger(WebServiceEndpointMapping.class);

    /**
     * The anonymous subclass routes URI extraction back to this class's getURIString, so
     * overriding that method changes the lookup key.
     */
    private URIEndpointMapping<MessageContext, MessageContext> mapping = new URIEndpointMapping<MessageContext, MessageContext>() {
        @Override
        protected String getURIString(ChannelContext<MessageContext, MessageContext> ctx) {
            return WebServiceEndpointMapping.this.getURIString(ctx.getRequest());
        }
    };

    public void setDefault(Endpoint<MessageContext, MessageContext> dflt) {
        mapping.setDefault(dflt);
    }

    public void setMapping(Map<String, Endpoint<MessageContext, MessageContext>> mapping) {
        this.mapping.setMapping(mapping);
    }

    @Override
    public final void invoke(MessageContext messageContext) throws Exception {
        // The same MessageContext serves as both request and response, since Spring-WS carries
        // both messages in it.
        ChannelContext<MessageContext, MessageContext> ctx = new DefaultChannelContext<MessageContext, MessageContext>(messageContext, messageContext);
        try {
            Endpoint<MessageContext, MessageContext> endp = mapping.mapping(ctx);
            endp.service(ctx);
        }
        catch (Exception e) {
            // Logging depends on Utils.shouldLogging, but the exception is rethrown unchanged
            // either way. Errors get a matching branch so they are logged too.
            if (Utils.shouldLogging(e))
                logger.error("web service error", e);
            throw e;
        }
        catch (Error e) {
            if (Utils.shouldLogging(e))
                logger.error("web service error", e);
            throw e;
        }
    }

    // Maps a request by the namespace URI of the first element of its payload
    protected String getURIString(MessageContext messageContext) {

        // Only StAX payload sources are supported, because the namespace is read by streaming
        // instead of building a tree.
        Source s = messageContext.getRequest().getPayloadSource();
        if (StaxUtils.isStaxSource(s)) {

            XMLStreamReader reader = StaxUtils.getXMLStreamReader(s);

            try {
                int event;
                // Advances until the first START_ELEMENT, skipping events such as the document
                // start, whitespace or comments that can come before it.
                do {
                    event = reader.next();
                } while (event != XMLStreamReader.START_ELEMENT);
            }
            catch (XMLStreamException e) {
                // Stream errors are rethrown unchecked so the method signature stays free of
                // XMLStreamException.
                throw new IllegalStateException(e);
            }

            QName name = reader.getName();
            return name.getNamespaceURI();
        }
        else {
            // Other source types, such as a DOM source, are rejected outright.
            throw new UnsupportedOperationException("just support StaxSource.");
        }

    }

    @Override
    protected Object getEndpointInternal(MessageContext messageContext) throws Exception {
        // Returning this for every message makes invoke the single entry point; the real routing
        // happens inside invoke.
        return this;
    }
}
