/*
 * Turns exceptions thrown by web service endpoints into SOAP faults. When the Spring mapping
 * resolves no fault definition, a Server fault is built whose reason is the exception message.
 * customizeFault then adds a detail entry: a DOM document with a ServiceFault root holding
 * ErrorCode and ErrorDescription elements, copied into the fault detail through
 * XMLUtils.transform. All of these elements use the configurable fault namespace.
 */
package com.melvavio.neofp.channel.ws.srv;

import com.melvavio.neofp.util.xml.XMLUtils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.server.endpoint.SoapFaultDefinition;
import org.springframework.ws.soap.server.endpoint.SoapFaultMappingExceptionResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DetailSoapFaultExceptionResolver extends SoapFaultMappingExceptionResolver {
    final private static Logger logger = LoggerFactory.getLogger(DetailSoapFaultExceptionResolver.class);
    /**
     * Default namespace for every element createFaultMessage builds; setFaultNamespace replaces it
     * for faults created afterwards.
     */
    private String faultNamespace = "http://localhost:8080/ws/exception";
    final private DocumentBuilder documentBuilder;

    public void setFaultNamespace(String ns) {
        faultNamespace = ns;
    }

    /**
     * One DocumentBuilder is created here and reused for every fault. If it cannot be created,
     * construction fails with IllegalStateException, so the resolver never exists without one.
     */
    public DetailSoapFaultExceptionResolver() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            documentBuilder = factory.newDocumentBuilder();
        }
        catch (Exception e) {
            logger.error("problem with new DocumentBuilder: ", e);
            throw new IllegalStateException("problem with new DocumentBuilder: " + e);
        }

    }

    @Override
    protected SoapFaultDefinition getFaultDefinition(Object endpoint, Exception ex) {
        SoapFaultDefinition def = super.getFaultDefinition(endpoint, ex);
        if (def == null) {
            def = new SoapFaultDefinition();
            def.setFaultCode(SoapFaultDefinition.SERVER);
            // The reason is ex.getMessage(), which may be null for exceptions created without a
            // message.
            def.setFaultStringOrReason(ex.getMessage());
        }
        return def;
    }

    /**
     * A transform failure is only logged, so the fault is still returned, possibly without the
     * detail content.
     */
    protected void customizeFault(Object endpoint, Exception ex, SoapFault fault) {

        try {
            SoapFaultDetail faultDetail = fault.addFaultDetail();
            Result result = faultDetail.getResult();
            Document doc = createFaultMessage(ex);
            XMLUtils.transform(new DOMSource(doc), result);
        }
        catch (TransformerException e) {
            logger.error("problem with XML transform: ", e);
        }
    }

    private Document createFaultMessage(Exception e) {
        Document fault = documentBuilder.newDocument();

        Element root = fault.createElementNS(faultNamespace, "ServiceFault");
        fault.appendChild(root);

        root.appendChild(newTextElement("ErrorCode", "SERVICE-ERR", fault));
        // toString gives the class name plus message, e.g. an IllegalArgumentException("bad id")
        // yields "java.lang.IllegalArgumentException: bad id".
        root.appendChild(newTextElement("ErrorDescription", e.toString(), fault));

        return fault;
    }

    private Element newTextElement(String key, String value, Document doc) {
        Element element = doc.createElementNS(faultNamespace, key);
        element.appendChild(doc.createTextNode(value));

        return element;
    }

}
