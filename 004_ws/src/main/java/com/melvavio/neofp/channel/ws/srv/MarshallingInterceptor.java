/*
 * Channel interceptor that converts between SOAP messages and map payloads. On the request it
 * unmarshals the payload into a map and removes the QName entry. It keeps that QName as a context
 * attribute and maps it to a process identity, which becomes the process id. On the response it
 * optionally lets the exception handler rebuild the context data map, which then becomes the
 * payload. It puts the request QName back into the map and marshals the map into the response
 * unless the one-way key is present. The QName attribute is shared state between the two calls, so
 * onResponse depends on onRequest having run on the same context.
 */
package com.melvavio.neofp.channel.ws.srv;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.ChannelException;
import com.melvavio.neofp.channel.ChannelInterceptor;
import com.melvavio.neofp.channel.interceptors.ExceptionHandler;
import com.melvavio.neofp.channel.ws.QNameMapping;
import com.melvavio.neofp.channel.ws.ServiceManager;
import com.melvavio.neofp.core.ContextEx;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.util.Assert;
import org.springframework.ws.WebServiceMessage;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.support.MarshallingUtils;

public class MarshallingInterceptor implements ChannelInterceptor<MessageContext, MessageContext> {
    final private static Logger logger = LoggerFactory.getLogger(WebServiceEndpointMapping.class);
    private Unmarshaller unmarshaller;

    private Marshaller marshaller;

    private QNameMapping identityMapping;

    private ExceptionHandler exceptionHandler;

    /**
     * Sets the unmarshaller to be used by the Endpoint adapter. If the unmarshaller also implements the {@link Marshaller} interface it will also be used as marshaller by this endpoint adapter.
     */
    public void setUnmarshaller(Unmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
        // An object that implements both interfaces fills both fields. Calling setMarshaller later
        // with a plain Marshaller replaces only the marshaller, so the order of the setter calls
        // decides the final pair.
        if (unmarshaller instanceof Marshaller) {
            this.marshaller = (Marshaller) unmarshaller;
        }
    }

    /**
     * Sets the marshaller to be used by the Endpoint adapter. If the marshaller also implements the {@link Unmarshaller} interface it will also be used as unmarshaller by this endpoint adapter.
     */
    public void setMarshaller(Marshaller marshaller) {
        this.marshaller = marshaller;
        // Mirrors setUnmarshaller: a combined object also becomes the unmarshaller.
        if (marshaller instanceof Unmarshaller) {
            this.unmarshaller = (Unmarshaller) marshaller;
        }
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void setIdentityMapping(QNameMapping identityMapping) {
        this.identityMapping = identityMapping;
    }

    @Override
    public void onRequest(ChannelContext<MessageContext, MessageContext> chCtx, ContextEx ctx) throws IcsException {
        WebServiceMessage request = chCtx.getRequest().getRequest();
        Map<String, Object> data;
        try {
            // The unmarshalled object is cast to a map unchecked, so the configured unmarshaller
            // must produce a Map; anything else fails with ClassCastException here.
            data = (Map<String, Object>) unmarshalRequest(request);
        }
        catch (IOException e) {
            throw new ChannelException("sdo_unmarshal_error", e);
        }
        // A message whose payload unmarshals to null is rejected with the same error key as an I/O
        // failure.
        if (data == null) {
            throw new ChannelException("sdo_unmarshal_error", "no request data");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("request data: " + data);
        }
        // The QName is taken out of the map so the process data does not contain it, and is parked
        // in the context for onResponse.
        QName type = (QName) data.remove(QNameMapping.QNAME);
        ctx.setAttribute(QNameMapping.QNAME, type);
        // identityMapping must be configured. A QName without an identity aborts the request
        // before any payload is set.
        String identity = identityMapping.toIdentity(type);
        if (identity != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("mapping QName to identity: " + type + " -> " + identity);
            }
            ctx.setProcessId(identity);
            chCtx.setRequestPayload(data);
        }
        else {
            throw new IllegalStateException("No Identity mapped by QNameMapping for " + type);
        }
    }

    private Object unmarshalRequest(WebServiceMessage request) throws IOException {
        Unmarshaller unmarshaller = this.unmarshaller;
        // Assert.notNull throws IllegalArgumentException with this text when no unmarshaller was
        // set.
        Assert.notNull(unmarshaller, "No unmarshaller registered. Check configuration of endpoint.");

        Object requestObject = MarshallingUtils.unmarshal(unmarshaller, request);

        if (logger.isDebugEnabled()) {
            logger.debug("Unmarshalled payload request to [" + requestObject + "]");
        }
        return requestObject;
    }

    @Override
    public void onResponse(ChannelContext<MessageContext, MessageContext> chCtx, ContextEx ctx, Throwable t) {
        // With a handler configured, the payload is always replaced by the context data map, even
        // when t is null, so any payload set earlier in the chain is discarded.
        if (exceptionHandler != null) {
            exceptionHandler.handleException(t, ctx);
            chCtx.setResponsePayload(ctx.getDataMap());
        }
        Map<String, Object> responseMap = (Map<String, Object>) chCtx.getResponsePalyload();
        // No payload means no response body is written at all.
        if (responseMap == null) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("response data: " + responseMap);
        }
        QName type = ctx.getAttribute(QNameMapping.QNAME);
        // The QName saved in onRequest is written back under the same key, so the marshaller
        // receives the request's type along with the data.
        responseMap.put(QNameMapping.QNAME, type);

        // Only the presence of the ONEWAY key matters; any non-null value, including false, skips
        // marshalling.
        boolean oneway = (responseMap.get(ServiceManager.ONEWAY) != null);
        if (!oneway) {
            WebServiceMessage response = chCtx.getResponse().getResponse();
            try {
                marshalResponse(responseMap, response);
            }
            catch (IOException e) {
                // Rethrown unchecked, so the caller answers with a fault.
                logger.error("sdo_marshal_error", e);
                throw new UncheckedIOException("sdo_marshal_error", e);
            }
        }
    }

    private void marshalResponse(Object responseObject, WebServiceMessage response) throws IOException {
        Marshaller marshaller = this.marshaller;
        // Fails with IllegalArgumentException when neither setter supplied a marshaller.
        Assert.notNull(marshaller, "No marshaller registered. Check configuration of endpoint.");
        if (logger.isDebugEnabled()) {
            logger.debug("Marshalling [" + responseObject + "] to response payload");
        }
        MarshallingUtils.marshal(marshaller, responseObject, response);
    }

}
