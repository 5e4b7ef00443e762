/*
 * Looks up the documentation text of one operation in a parsed WSDL definition. It reads the
 * operation's "Binding" property, finds the binding with that local name and takes its port type.
 * It then asks the port type for the operation by name plus input and output names, and retries
 * with the name alone. Each step returns null when nothing matches, so a missing definition,
 * binding, operation or documentation element all give null.
 */
package org.alrania.integration.client.wsdl;

import java.util.Collection;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WebServiceOperationIdentifier;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.w3c.dom.Element;

public class OperationDocumentationExtractor {

    public String getDocumentation(WebServiceInfo webService, WebServiceOperationInfo operation) {
        final Definition definition = webService.getWsdlDefinition();
        return getDocumentation(definition, operation);
    }

    public String getDocumentation(Definition definition, WebServiceOperationInfo operation) {
        if (definition == null)
            return null;

        final PortType portType = getPortType(definition, operation);
        if (portType == null)
            return null;

        final Operation opDefinition = getOperation(portType, operation);
        if (opDefinition == null)
            return null;

        return extractDocumentation(opDefinition);
    }

    @SuppressWarnings("unchecked")
    private PortType getPortType(Definition definition, WebServiceOperationInfo operation) {
        final String bindingName = operation.getProperty("Binding");

        // Only the local part of each binding QName is compared, so when two namespaces hold a
        // binding with the same local name, whichever the map iterates first is used.
        for (Binding binding : (Collection<Binding>) definition.getBindings().values()) {
            final QName qname = binding.getQName();
            final String name = qname.getLocalPart();
            if (name.equals(bindingName)) {
                return binding.getPortType();
            }
        }

        return null;
    }

    private Operation getOperation(PortType portType, WebServiceOperationInfo info) {
        final WebServiceOperationIdentifier identifier = WebServiceOperationIdentifier.fromOperationInfo(info);
        Operation operation = portType.getOperation(identifier.getOperationName(), identifier.getInputName(), identifier.getOutputName());
        // Fallback for when the stored input or output names don't match the port type's; passing
        // null for both lets the lookup go by operation name alone.
        if (operation == null)
            operation = portType.getOperation(identifier.getOperationName(), null, null);

        return operation;
    }

    private String extractDocumentation(final Operation operation) {
        final Element docElement = operation.getDocumentationElement();
        if (docElement != null)
            return docElement.getTextContent();

        return null;
    }

}
