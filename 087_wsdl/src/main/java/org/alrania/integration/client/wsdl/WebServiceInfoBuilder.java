/*
 * Parses a WSDL document with WSDL4J and flattens every SOAP-bound operation of every service port
 * into one WebServiceInfo. File, URL and byte-array input all end in a URI read with imports off;
 * bytes are first written to a temporary file. DefinitionParser records namespaces and indexes
 * each port type's operations by name, then nested parsers walk services, ports, bindings and
 * binding operations, each adding string properties such as service, port, URL, binding, style,
 * action, message names and body use. Ports without a SOAP address, bindings without a SOAP
 * binding element and operations without a SOAP operation element are dropped.
 */
package org.alrania.integration.client.wsdl;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ElementExtensible;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WebServiceOperationIdentifier;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.w3c.dom.Element;

public final class WebServiceInfoBuilder {

    /**
     * The file's absolute path, not its URI, is what gets stored as the WSDL location on the
     * result.
     */
    public WebServiceInfo build(File wsdlStream) throws WsdlParserException {
        return createWebServiceInfo(buildFromUri(wsdlStream.toURI().toString()), wsdlStream.getAbsolutePath());
    }

    public WebServiceInfo build(URL wsdlUrl) throws WsdlParserException {
        return createWebServiceInfo(buildFromUri(wsdlUrl.toString()), wsdlUrl.toString());
    }

    /**
     * The bytes go through a temporary file so the file-based path is reused; only an IOException
     * while writing is wrapped here, and parse failures from build(File) pass through unchanged.
     */
    public WebServiceInfo build(byte[] wsdlFileInBytes) throws WsdlParserException {
        try {
            File file = createTemporaryWsdlFile(wsdlFileInBytes);
            return build(file);
        }
        catch (IOException exception) {
            throw new WsdlParserException("Failed to create temporary WSDL file on the local disk.", exception);
        }
    }

    private static File createTemporaryWsdlFile(byte[] wsdlFileInBytes) throws IOException {
        // Gets a unique name with prefix tmp and suffix wsdl.xml in the wsdlparser temp folder;
        // deleteOnExit removes it only when the JVM exits, so the path stored in the result stays
        // valid until then.
        File file = File.createTempFile("tmp", "wsdl.xml", ApplicationTempFolder.newFolder("wsdlparser"));
        Files.write(wsdlFileInBytes, file);
        file.deleteOnExit();
        return file;
    }

    private DefinitionInfo buildFromUri(String wsdlUri) throws WsdlParserException {
        try {
            final WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            // Verbose output is off and imported documents are not followed, so only what the
            // top-level document itself declares is parsed.
            reader.setFeature("javax.wsdl.verbose", false);
            reader.setFeature("javax.wsdl.importDocuments", false);
            Definition definition = reader.readWSDL(wsdlUri);
            return new DefinitionParser(definition).parse();
        }
        catch (WSDLException exception) {
            throw new WsdlParserException("Failed to parse the WSDL file.", exception);
        }
    }

    private WebServiceInfo createWebServiceInfo(DefinitionInfo definition, String wsdlTempFileName) {
        // Every result gets the same fixed identifier and a null second argument; the location is
        // the file path or the URL text passed in.
        WebServiceInfo webServiceInfo = new WebServiceInfo("identifier", null, wsdlTempFileName);
        definition.applyTo(webServiceInfo);
        return webServiceInfo;
    }

    /**
     * Single-use parser over one Definition whose fields are filled step by step during parse().
     */
    private static class DefinitionParser {
        private final Definition definition;

        private String targetNamespace;
        private List<String> otherNamespaces;
        private PortTypeInfo portTypes;

        public DefinitionParser(Definition definition) {
            this.definition = definition;
        }

        /**
         * The order matters: parseServices reads the namespaces and the portTypes index that the
         * first two steps fill, and would see null without them.
         */
        public DefinitionInfo parse() throws WsdlParserException {
            extractNamespaces();
            parsePortTypes();
            return parseServices();
        }

        private void extractNamespaces() {
            extractTargetNamespace();
            extractOtherNamespaces();
        }

        private void extractTargetNamespace() {
            targetNamespace = definition.getTargetNamespace();
        }

        @SuppressWarnings("unchecked")
        private void extractOtherNamespaces() {
            otherNamespaces = new ArrayList<String>();

            // Each prefix-to-URI entry becomes an xmlns declaration string without quotes; prefix
            // tns with URI urn:a gives xmlns:tns=urn:a, and the empty default prefix gives
            // xmlns=urn:a.
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) definition.getNamespaces().entrySet()) {
                final String prefix = entry.getKey();

                StringBuilder builder = new StringBuilder("xmlns");
                if (prefix.length() > 0) {
                    builder.append(":").append(prefix);
                }
                builder.append("=").append(entry.getValue());

                otherNamespaces.add(builder.toString());
            }
        }

        @SuppressWarnings("unchecked")
        private void parsePortTypes() {
            // Indexed by port type QName so that each binding can later find its operation
            // identifiers without searching the definition again.
            this.portTypes = new PortTypeInfo();

            for (PortType portType : (Collection<PortType>) definition.getPortTypes().values()) {
                final OperationIdentifiers identifiers = extractOperations(portType);
                portTypes.add(portType, identifiers);
            }
        }

        @SuppressWarnings("unchecked")
        private OperationIdentifiers extractOperations(final PortType portType) {
            final OperationIdentifiers identifiers = new OperationIdentifiers();

            for (Operation operation : (List<Operation>) portType.getOperations()) {
                // Identifiers come from the abstract port type operations, which supply the input
                // and output names used when a binding leaves them out.
                identifiers.add(WebServiceOperationIdentifier.fromOperation(operation));
            }

            return identifiers;
        }

        @SuppressWarnings("unchecked")
        private DefinitionInfo parseServices() throws WsdlParserException {
            // Operations from all services are collected into one DefinitionInfo, in the order the
            // services map iterates.
            DefinitionInfo definitionInfo = new DefinitionInfo(definition, targetNamespace, otherNamespaces);

            for (Service service : (Collection<Service>) definition.getServices().values()) {
                definitionInfo.add(parseService(service));
            }
            return definitionInfo;
        }

        private List<BindingInfo> parseService(Service service) throws WsdlParserException {
            return new ServiceParser(service, portTypes).parse();
        }
    }

    /**
     * Collects the results of all services and copies them onto a WebServiceInfo in applyTo; each
     * add appends one service's bindings.
     */
    private static class DefinitionInfo {
        private final Definition definition;
        private final List<BindingInfo> bindingInfo;
        private final String targetNamespace;
        private final List<String> otherNamespaces;

        public DefinitionInfo(Definition definition, String targetNamespace, List<String> otherNamespaces) {
            this.definition = definition;
            this.targetNamespace = targetNamespace;
            this.otherNamespaces = otherNamespaces;
            this.bindingInfo = new ArrayList<BindingInfo>();
        }

        public void add(List<BindingInfo> bindingInfo) {
            this.bindingInfo.addAll(bindingInfo);
        }

        public void applyTo(WebServiceInfo webServiceInfo) {
            webServiceInfo.setWsdlDefinition(definition);
            webServiceInfo.setTargetNamespace(targetNamespace);
            webServiceInfo.setOtherNamespaces(otherNamespaces);

            // All per-port lists are joined into one array, so an operation reachable through two
            // ports appears twice, as two objects with their own Port and URL properties.
            List<WebServiceOperationInfo> operations = new ArrayList<WebServiceOperationInfo>();
            for (BindingInfo info : bindingInfo) {
                operations.addAll(info.operations);
            }
            webServiceInfo.setOperations(operations.toArray(new WebServiceOperationInfo[operations.size()]));
        }
    }

    /**
     * Maps each port type's full QName to the operations declared under it, filled once by
     * parsePortTypes and only read afterwards.
     */
    private static class PortTypeInfo {
        private final Map<QName, OperationIdentifiers> portTypes;

        public PortTypeInfo() {
            this.portTypes = Maps.newHashMap();
        }

        public void add(PortType portType, OperationIdentifiers operations) {
            portTypes.put(portType.getQName(), operations);
        }

        public OperationIdentifiers getOperations(PortType portType) {
            return portTypes.get(portType.getQName());
        }
    }

    /**
     * Grouped by operation name because a port type may declare several operations sharing a name
     * but differing in input and output names; get returns them in declaration order.
     */
    private static class OperationIdentifiers {
        private final ListMultimap<String, WebServiceOperationIdentifier> map;

        public OperationIdentifiers() {
            this.map = ArrayListMultimap.create();
        }

        public void add(WebServiceOperationIdentifier identifier) {
            map.put(identifier.getOperationName(), identifier);
        }

        public List<WebServiceOperationIdentifier> get(String operationName) {
            return map.get(operationName);
        }
    }

    /**
     * Parses every port of one service and stamps each resulting operation with the service's
     * local name.
     */
    private static class ServiceParser {
        private final Service service;
        private final String serviceName;
        private final PortTypeInfo portTypes;

        public ServiceParser(Service service, PortTypeInfo portTypes) {
            this.service = service;
            serviceName = service.getQName().getLocalPart();
            this.portTypes = portTypes;
        }

        public List<BindingInfo> parse() throws WsdlParserException {
            return parsePorts();
        }

        @SuppressWarnings("unchecked")
        private List<BindingInfo> parsePorts() throws WsdlParserException {
            List<BindingInfo> portInfo = new ArrayList<BindingInfo>();

            for (Port port : (Collection<Port>) service.getPorts().values()) {
                BindingInfo portBindingInfo = parsePort(port);
                // Ports that yield null, having no SOAP address or no SOAP binding, are skipped,
                // so a service with only non-SOAP ports adds nothing.
                if (portBindingInfo != null)
                    portInfo.add(portBindingInfo);
            }

            return portInfo;
        }

        private BindingInfo parsePort(Port port) throws WsdlParserException {
            BindingInfo portBindingInfo = new PortParser(port, portTypes).parse();

            if (portBindingInfo != null)
                setAdditionalProperties(portBindingInfo);

            return portBindingInfo;
        }

        private void setAdditionalProperties(BindingInfo portBindingInfo) {
            for (WebServiceOperationInfo operation : portBindingInfo.operations) {
                operation.setProperty("Service", serviceName);
            }
        }
    }

    /**
     * soapAddressUri is filled while scanning the port's extensibility elements and must be set
     * before parseBinding, which copies it into each operation as WebService_Url.
     */
    private static class PortParser {
        private final Port port;
        private final PortTypeInfo portTypes;
        private String soapAddressUri;

        public PortParser(Port port, PortTypeInfo portTypes) {
            this.port = port;
            this.portTypes = portTypes;
        }

        public BindingInfo parse() throws WsdlParserException {
            parseExtensibilityElements();

            if (soapAddressUri != null)
                return parseBinding();

            return null;
        }

        @SuppressWarnings("unchecked")
        private void parseExtensibilityElements() {
            // When several address elements appear, the last one scanned wins because each
            // overwrites soapAddressUri.
            for (Object extensibility : port.getExtensibilityElements()) {
                if (extensibility instanceof SOAPAddress) {
                    SOAPAddress soapAddress = (SOAPAddress) extensibility;
                    soapAddressUri = soapAddress.getLocationURI();
                }
                else if (extensibility instanceof SOAP12Address) {
                    SOAP12Address soapAddress = (SOAP12Address) extensibility;
                    soapAddressUri = soapAddress.getLocationURI();
                }
                else if (extensibility instanceof UnknownExtensibilityElement) {
                    // A SOAP 1.2 address that the reader did not map to SOAP12Address arrives as
                    // an unknown element and is recognised by its local name and namespace.
                    parseUnknownExtensibilityElement((UnknownExtensibilityElement) extensibility);
                }
            }
        }

        private void parseUnknownExtensibilityElement(UnknownExtensibilityElement unknownElement) {
            final Element element = unknownElement.getElement();

            if (isSoap12Address(element))
                parseSoap12Address(element);
        }

        private static boolean isSoap12Address(Element element) {
            return "address".equals(element.getLocalName()) && WsdlConstants.SOAP_12_NAMESPACE.equals(element.getNamespaceURI());
        }

        private void parseSoap12Address(Element element) {
            // DOM getAttribute returns an empty string for a missing attribute, so soapAddressUri
            // becomes non-null and the port is still parsed with an empty URL.
            soapAddressUri = element.getAttribute("location");
        }

        private BindingInfo parseBinding() throws WsdlParserException {
            List<WebServiceOperationInfo> operations = createBindingParser().parse();
            // Null means the binding had no SOAP binding element, and ServiceParser then drops the
            // port.
            if (operations == null)
                return null;

            for (WebServiceOperationInfo operation : operations) {
                setAdditionalProperties(operation);
            }

            return new BindingInfo(operations);
        }

        private BindingParser createBindingParser() throws WsdlParserException {
            final Binding binding = port.getBinding();

            PortType portType = binding.getPortType();
            if (portType == null) {
                // A binding without a port type aborts the whole parse with an exception instead
                // of skipping only this port.
                throw new WsdlParserException("Could not parse the binding " + binding.getQName() + " for the port " + port.getName() + ". Please make sure that the WSDL file is valid.");
            }

            // Looked up by the port type QName in the index that DefinitionParser built before any
            // service was parsed.
            OperationIdentifiers operationIdentifiers = portTypes.getOperations(portType);
            return new BindingParser(binding, operationIdentifiers);
        }

        private void setAdditionalProperties(WebServiceOperationInfo operation) {
            operation.setProperty("Port", port.getName());
            operation.setProperty("WebService_Url", soapAddressUri);
        }
    }

    /**
     * soapBindingInfo is assigned in parse() before parseOperations runs, and
     * setAdditionalProperties depends on it being set.
     */
    private static class BindingParser {
        private final Binding binding;
        private final String bindingName;
        private final OperationIdentifiers operationIdentifiers;

        private SoapBindingInfo soapBindingInfo;

        public BindingParser(Binding binding, OperationIdentifiers operationIdentifiers) {
            this.binding = binding;
            bindingName = binding.getQName().getLocalPart();
           this.operationIdentifiers = operationIdentifiers;
        }

        public List<WebServiceOperationInfo> parse() {
            soapBindingInfo = parseSoapBindingInfo();

            if (soapBindingInfo != null)
                return parseOperations();

            return null;
        }

        @SuppressWarnings("unchecked")
        private SoapBindingInfo parseSoapBindingInfo() {
            // The first SOAP binding element found decides version, style and transport for all
            // operations of this binding; later ones are ignored.
            for (Object extensibility : binding.getExtensibilityElements()) {
                if (extensibility instanceof SOAPBinding) {
                    return SoapBindingInfo.fromSoap11Binding((SOAPBinding) extensibility);
                }
                else if (extensibility instanceof SOAP12Binding) {
                    return SoapBindingInfo.fromSoap12Binding((SOAP12Binding) extensibility);
                }
                else if (extensibility instanceof UnknownExtensibilityElement) {
                    final UnknownExtensibilityElement unknownExtensibilityElement = (UnknownExtensibilityElement) extensibility;
                    Element element = unknownExtensibilityElement.getElement();

                    if (isSoap12Binding(element))
                        return SoapBindingInfo.fromDomElement(element);
                }
            }
            return null;
        }

        private static boolean isSoap12Binding(Element element) {
            return "binding".equals(element.getLocalName()) && WsdlConstants.SOAP_12_NAMESPACE.equals(element.getNamespaceURI());
        }

        @SuppressWarnings("unchecked")
        private List<WebServiceOperationInfo> parseOperations() {
            final List<WebServiceOperationInfo> operations = new ArrayList<WebServiceOperationInfo>();

            for (BindingOperation bindingOperation : (List<BindingOperation>) binding.getBindingOperations()) {
                final BindingOperationParser parser = createOperationParser(bindingOperation);
                if (parser == null)
                    continue;

                WebServiceOperationInfo operation = parser.parse();
                // A null result means the binding operation had no SOAP operation element, and it
                // is left out of the list.
                if (operation != null) {
                    setAdditionalProperties(operation);
                    operations.add(operation);
                }
            }

            return operations;
        }

        private BindingOperationParser createOperationParser(BindingOperation bindingOperation) {
            final String operationName = bindingOperation.getName();
            final List<WebServiceOperationIdentifier> identifiers = operationIdentifiers.get(operationName);
            if (identifiers == null)
                return null;

            return new BindingOperationParser(bindingOperation, identifiers);
        }

        private void setAdditionalProperties(WebServiceOperationInfo operation) {
            operation.setProperty("Binding", bindingName);
            operation.setProperty("Transport", "SOAP");
            // This runs after the operation's own properties are set, so a SoapStyle taken from
            // the operation element takes precedence over the binding's style.
            soapBindingInfo.applyTo(operation);
        }
    }

    /**
     * Binding-level SOAP settings shared by all operations of one binding; the three factories
     * cover the WSDL4J SOAP 1.1 and 1.2 extension objects and a raw DOM element.
     */
    private static class SoapBindingInfo {
        private final SoapVersion soapVersion;
        private final String soapStyle;
        private final boolean isHttpTransport;

        public static SoapBindingInfo fromSoap11Binding(SOAPBinding soapBinding) {
            // The version comes from the namespace of the extension element itself, e.g. an
            // element in the SOAP 1.1 namespace gives SOAP11, and an unknown namespace gives NONE.
            final SoapVersion soapVersion = SoapVersion.fromUri(soapBinding.getElementType().getNamespaceURI());
            final String soapStyle = soapBinding.getStyle();

            // True only for an exact string match of the standard SOAP over HTTP transport URI;
            // any other transport leaves it false.
            final boolean isHttpTransport = "http://schemas.xmlsoap.org/soap/http".equals(soapBinding.getTransportURI());
            return new SoapBindingInfo(soapVersion, soapStyle, isHttpTransport);
        }

        public static SoapBindingInfo fromSoap12Binding(SOAP12Binding soapBinding) {
            final SoapVersion soapVersion = SoapVersion.fromUri(soapBinding.getElementType().getNamespaceURI());
            final String soapStyle = soapBinding.getStyle();

            final boolean isHttpTransport = "http://schemas.xmlsoap.org/soap/http".equals(soapBinding.getTransportURI());
            return new SoapBindingInfo(soapVersion, soapStyle, isHttpTransport);
        }

        public static SoapBindingInfo fromDomElement(Element element) {
            final SoapVersion soapVersion = SoapVersion.fromUri(element.getNamespaceURI());
            String soapStyle = element.getAttribute("style");
            // A missing style attribute reads as an empty string in DOM, so it defaults to
            // document; the two factories above apply no such default.
            if (soapStyle == null || soapStyle.length() == 0)
                soapStyle = "document";

            final boolean isHttpTransport = "http://schemas.xmlsoap.org/soap/http".equals(element.getAttribute("transport"));
            return new SoapBindingInfo(soapVersion, soapStyle, isHttpTransport);
        }

        public SoapBindingInfo(SoapVersion soapVersion, String soapStyle, boolean isHttpTransport) {
            this.soapVersion = soapVersion;
            this.soapStyle = soapStyle;
            this.isHttpTransport = isHttpTransport;
        }

        public void applyTo(WebServiceOperationInfo operation) {
            // SoapStyle is filled only when the operation has no value, e.g. operation style rpc
            // under a document binding stays rpc, while an operation without a style gets
            // document.
            if (operation.getProperty("SoapStyle") == null) {
                operation.setProperty("SoapStyle", soapStyle);
            }

            // Non-HTTP transports leave Soap_Transport unset rather than giving it another value.
            if (isHttpTransport) {
                operation.setProperty("Soap_Transport", "HTTP");
            }

            // Stored as the string form of the number, e.g. SOAP12 becomes "2" and NONE becomes
            // "0".
            operation.setProperty("SoapVersion", soapVersion.getVersionAsString());
        }
    }

    private static class BindingInfo {
        public final List<WebServiceOperationInfo> operations;

        public BindingInfo(List<WebServiceOperationInfo> operations) {
            this.operations = operations;
        }
    }

    /**
     * Builds one WebServiceOperationInfo from a binding operation; opInfo is created in parse()
     * and every helper writes into it, so the helpers only work when called from parse().
     */
    private static class BindingOperationParser {
        private final BindingOperation operation;
        private final List<WebServiceOperationIdentifier> operationIdentifiers;

        private WebServiceOperationInfo opInfo;

        public BindingOperationParser(BindingOperation operation, List<WebServiceOperationIdentifier> operationIdentifiers) {
            this.operation = operation;
            this.operationIdentifiers = operationIdentifiers;
        }

        public WebServiceOperationInfo parse() {
            opInfo = new WebServiceOperationInfo();
            opInfo.setProperty("Operation", operation.getName());

            // Input, output and documentation are read only for SOAP operations; without a SOAP
            // operation element the partly filled info is discarded and null returned.
            if (parseSoapOperation()) {
                parseInput();
                parseOutput();
                parseDocumentation();
            }
            else {
                opInfo = null;
            }

            return opInfo;
        }

        @SuppressWarnings("unchecked")
        private boolean parseSoapOperation() {
            // The first SOAP operation element found sets style and action; any later ones are not
            // looked at.
            for (Object extensibility : operation.getExtensibilityElements()) {
                if (extensibility instanceof SOAPOperation) {
                    parseSoapOperation((SOAPOperation) extensibility);
                    return true;
                }
                else if (extensibility instanceof SOAP12Operation) {
                    parseSoap12Operation((SOAP12Operation) extensibility);
                    return true;
                }
                else if (extensibility instanceof UnknownExtensibilityElement) {
                    final UnknownExtensibilityElement unknownExtensibilityElement = (UnknownExtensibilityElement) extensibility;
                    Element element = unknownExtensibilityElement.getElement();

                    if (isSoap12Operation(element)) {
                        parseSoap12Operation(element);
                        return true;
                    }
                }
            }

            return false;
        }

        private void parseSoapOperation(SOAPOperation soapOperation) {
            opInfo.setProperty("SoapStyle", soapOperation.getStyle());
            opInfo.setProperty("SoapAction", soapOperation.getSoapActionURI());
        }

        private void parseSoap12Operation(SOAP12Operation soapOperation) {
            opInfo.setProperty("SoapStyle", soapOperation.getStyle());
            opInfo.setProperty("SoapAction", soapOperation.getSoapActionURI());
        }

        private void parseSoap12Operation(Element element) {
            String style = element.getAttribute("style");
            // An absent style attribute comes back as an empty string from DOM, hence the default
            // to document; an absent soapAction stays an empty string.
            if (style == null || style.length() == 0)
                style = "document";

            String action = element.getAttribute("soapAction");

            opInfo.setProperty("SoapStyle", style);
            opInfo.setProperty("SoapAction", action);
        }

        private void parseInput() {
            final BindingInput bindingInput = operation.getBindingInput();

            String inputName = bindingInput != null ? bindingInput.getName() : null;
            // When the binding input has no name, it comes from the first port type operation with
            // this name; with overloads a warning goes to standard error and the first is still
            // used.
            if (inputName == null) {
                if (operationIdentifiers.size() > 1)
                    System.err.println("Ambiguous operation/input/output.");

                inputName = operationIdentifiers.get(0).getInputName();
            }
            opInfo.setProperty("InputName", inputName);

            if (bindingInput != null)
                extractSoapBodyUse(bindingInput);
        }

        private void parseOutput() {
            final BindingOutput bindingOutput = operation.getBindingOutput();

            String outputName = bindingOutput != null ? bindingOutput.getName() : null;
            if (outputName == null) {
                if (operationIdentifiers.size() > 1)
                    System.err.println("Ambiguous operation/input/output.");

                outputName = operationIdentifiers.get(0).getOutputName();
            }
            opInfo.setProperty("OutputName", outputName);

            // Output body use is read only when the input gave none, so input wins, e.g. input
            // literal with output encoded records literal.
            if (bindingOutput != null && opInfo.getProperty("SoapBodyUse") == null)
                extractSoapBodyUse(bindingOutput);
        }

        private void parseDocumentation() {
            final Element documentationElement = operation.getDocumentationElement();
            if (documentationElement != null) {
                opInfo.setProperty("Documentation", documentationElement.getTextContent());
            }
        }

        @SuppressWarnings("unchecked")
        private void extractSoapBodyUse(final ElementExtensible extensibilityElementParent) {
            for (Object extensibility : extensibilityElementParent.getExtensibilityElements()) {
                if (extensibility instanceof SOAPBody) {
                    extractSoapBodyUse((SOAPBody) extensibility);
                }
                else if (extensibility instanceof SOAP12Body) {
                    extractSoap12BodyUse((SOAP12Body) extensibility);
                }
                else if (extensibility instanceof UnknownExtensibilityElement) {
                    parseUnknownExtensibilityElement((UnknownExtensibilityElement) extensibility);
                }
            }
        }

        private void parseUnknownExtensibilityElement(UnknownExtensibilityElement unknownElement) {
            final Element element = unknownElement.getElement();

            if (isSoap12Body(element))
                parseSoap12Body(element);
        }

        private void extractSoapBodyUse(SOAPBody body) {
            opInfo.setProperty("SoapBodyUse", body.getUse());
        }

        private void extractSoap12BodyUse(SOAP12Body body) {
            opInfo.setProperty("SoapBodyUse", body.getUse());
        }

        private void parseSoap12Body(Element element) {
            opInfo.setProperty("SoapBodyUse", element.getAttribute("use"));
        }

        private static boolean isSoap12Operation(Element element) {
            return "operation".equals(element.getLocalName()) && WsdlConstants.SOAP_12_NAMESPACE.equals(element.getNamespaceURI());
        }

        private static boolean isSoap12Body(Element element) {
            return "body".equals(element.getLocalName()) && WsdlConstants.SOAP_12_NAMESPACE.equals(element.getNamespaceURI());
        }
    }
}
