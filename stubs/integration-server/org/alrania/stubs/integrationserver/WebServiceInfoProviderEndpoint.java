/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_webservice_infoprovider service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.schema.Schema;

import org.alrania.integration.client.wsdl.WsdlParserException;
import org.alrania.integration.client.wsdl.WsdlUtils;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.CWsdlFile;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.CWsdlFileUploadResult;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.CWsdlFiles;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.SoapSchemaGenerationResult;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceInfoProvider;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceJtr;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.client.WebServiceOperationData;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.util.crypto.DigestUtils;
import org.alrania.util.zip.ZipUtils;
import org.alrania.xml.XmlFileWriter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The WSDLs uploaded to the server (or fetched from the URL given), kept as uploaded in the folder
 * {@code wsdl} of the stand-in's folder under their locator. A WSDL is read with 087_wsdl's parser;
 * the request and response structures of an operation are its SOAP envelope with the message parts
 * in the body, their types taken from the WSDL's schemas (see {@link Structures}).
 */
public final class WebServiceInfoProviderEndpoint extends Endpoint implements WebServiceInfoProvider {

    public WebServiceInfoProviderEndpoint() {
        super("konga_webservice_infoprovider",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider",
                CWsdlFile.class, CWsdlFileUploadResult.class, CWsdlFiles.class, SoapSchemaGenerationResult.class,
                WebServiceJtr.class, WebServiceOperationData.class);
    }

    @Override
    public CWsdlFileUploadResult uploadWsdl(String user, String password, CWsdlFile wsdlFile, CWsdlFile dependencyType)
            throws RemoteException {
        authenticate(user, password);
        String locator = wsdlFile.getWsdlLocator();
        File file = file(locator);
        try {
            if (wsdlFile.getZippedBase64Contents() != null) {
                ZipUtils.base64DecodeAndInflateToFile(wsdlFile.getZippedBase64Contents(), file);
            } else {
                try (InputStream in = new URL(locator).openStream()) {
                    Files.write(file.toPath(), in.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new RemoteException(String.format("Failed to read the WSDL %s: %s", locator, e));
        }
        try {
            WsdlUtils.parseLocalWsdl(file);
        } catch (WsdlParserException e) {
            file.delete();
            throw new RemoteException(String.format("%s is not a valid WSDL: %s", locator, e.getMessage()));
        }
        List<String> missing = new ArrayList<String>();
        List<CWsdlFile> existing = new ArrayList<CWsdlFile>();
        NodeList all = XmlInfoProviderEndpoint.parse(file).getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            String location = element.hasAttribute("schemaLocation") ? element.getAttribute("schemaLocation")
                    : "import".equals(element.getLocalName()) ? element.getAttribute("location") : "";
            if (location.isEmpty() || location.contains("://")) {
                continue;
            }
            if (file(location).isFile()) {
                existing.add(describe(location));
            } else {
                missing.add(location);
            }
        }
        CWsdlFileUploadResult result = new CWsdlFileUploadResult();
        result.setMissingWsdlFiles(missing.toArray(new String[missing.size()]));
        result.setExistingDependencies(existing.toArray(new CWsdlFile[existing.size()]));
        return result;
    }

    @Override
    public String[] deleteWsdl(String user, String password, CWsdlFile wsdlFile, boolean deleteDependentFiles)
            throws RemoteException {
        authenticate(user, password);
        if (!file(wsdlFile.getWsdlLocator()).delete()) {
            throw new RemoteException(String.format("No WSDL %s on the server", wsdlFile.getWsdlLocator()));
        }
        return new String[] {wsdlFile.getWsdlLocator()};
    }

    @Override
    public CWsdlFiles getWsdlFiles(String user, String password) throws RemoteException {
        authenticate(user, password);
        String[] names = folder().list();
        Arrays.sort(names);
        List<CWsdlFile> files = new ArrayList<CWsdlFile>();
        for (String name : names) {
            try {
                files.add(describe(URLDecoder.decode(name, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        CWsdlFiles result = new CWsdlFiles();
        result.setWsdlFiles(files.toArray(new CWsdlFile[files.size()]));
        return result;
    }

    @Override
    public WebServiceJtr getInputAndOutputJTR(String user, String password, WebServiceOperationData operationData)
            throws RemoteException {
        authenticate(user, password);
        WebServiceJtr jtr = new WebServiceJtr();
        jtr.setInputJtr(Structures.jtr(envelope(this, operationData.getWsdlLocator(), operationData.getBindingName(),
                operationData.getOperationName(), operationData.getOperationInputName(),
                operationData.getOperationOutputName(), operationData.getSoapStyle(), true)));
        jtr.setOutputJtr(Structures.jtr(envelope(this, operationData.getWsdlLocator(), operationData.getBindingName(),
                operationData.getOperationName(), operationData.getOperationInputName(),
                operationData.getOperationOutputName(), operationData.getSoapStyle(), false)));
        return jtr;
    }

    /**
     * Writes the schemas of the operation's WSDL as structure files named
     * {@code alrania.soap.<schemaName>[.n].xsd} beside the uploaded XML structure files; files that
     * are there already are conflicts unless overwrite is set.
     */
    @Override
    public SoapSchemaGenerationResult generateSoapSchema(String user, String password,
            WebServiceOperationData operationData, String schemaName, String folderName, boolean isRequest,
            boolean overwrite) throws RemoteException {
        authenticate(user, password);
        Definition definition = definition(this, operationData.getWsdlLocator());
        File xml = new File(state().folder(), XmlInfoProviderEndpoint.FOLDER);
        xml.mkdirs();
        List<Element> schemas = schemas(definition);
        List<String> conflicts = new ArrayList<String>();
        for (int i = 0; i < schemas.size(); i++) {
            File target = new File(xml, String.format("alrania.soap.%s%s.xsd", new File(schemaName).getName(),
                    i == 0 ? "" : String.format(".%d", i)));
            if (target.exists() && !overwrite) {
                conflicts.add(target.getName());
                continue;
            }
            try {
                new XmlFileWriter().write(schemas.get(i), target);
            } catch (IOException e) {
                throw new RemoteException(String.format("Failed to write %s: %s", target.getName(), e));
            }
        }
        SoapSchemaGenerationResult result = new SoapSchemaGenerationResult();
        result.setResult(conflicts.isEmpty() ? 0 : 1);
        result.setFileNames(conflicts.toArray(new String[conflicts.size()]));
        return result;
    }

    /** The WSDL definition of the stored WSDL, read with 087_wsdl's parser. */
    static Definition definition(Endpoint endpoint, String locator) throws RemoteException {
        File file = new File(new File(endpoint.state().folder(), "wsdl"), name(locator));
        if (!file.isFile()) {
            throw new RemoteException(String.format("No WSDL %s on the server", locator));
        }
        try {
            return WsdlUtils.parseLocalWsdl(file).getWsdlDefinition();
        } catch (WsdlParserException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * The SOAP envelope of the operation's request or response: Envelope, Header and Body, with the
     * body's message parts (document style), or the operation's wrapper holding them (style "rpc").
     */
    static CROM envelope(Endpoint endpoint, String locator, String bindingName, String operation, String inputName,
            String outputName, String style, boolean request) throws RemoteException {
        Definition definition = definition(endpoint, locator);
        BindingOperation bound = null;
        for (Object each : definition.getAllBindings().values()) {
            Binding binding = (Binding) each;
            if (bindingName == null || bindingName.isEmpty() || binding.getQName().getLocalPart().equals(bindingName)) {
                bound = binding.getBindingOperation(operation, empty(inputName), empty(outputName));
                if (bound != null) {
                    break;
                }
            }
        }
        if (bound == null) {
            throw new RemoteException(String.format("No operation %s in the WSDL %s", operation, locator));
        }
        Structures types = new Structures();
        for (Element schema : schemas(definition)) {
            types.addSchema(schema, null);
        }
        Message message = request ? bound.getOperation().getInput().getMessage()
                : bound.getOperation().getOutput() == null ? null : bound.getOperation().getOutput().getMessage();
        CROM envelope = Structures.root("Envelope");
        new CROM(envelope, true, "Header", -1, CromType.CROM_t_Xml).addType(CROM.CROM_t_Element | CROM.CROM_t_Optional);
        CROM body = new CROM(envelope, true, "Body", -1, CromType.CROM_t_Xml);
        body.addType(CROM.CROM_t_Element);
        CROM parent = body;
        if ("rpc".equalsIgnoreCase(style)) {
            parent = new CROM(body, true, request ? operation : String.format("%sResponse", operation), -1,
                    CromType.CROM_t_Xml);
            parent.addType(CROM.CROM_t_Element);
        }
        for (Object each : message == null ? new ArrayList<Object>() : message.getOrderedParts(null)) {
            Part part = (Part) each;
            if (part.getElementName() != null) {
                types.addElement(parent, part.getElementName().getLocalPart());
            } else {
                types.addTyped(parent, part.getName(), part.getTypeName() == null ? "" : part.getTypeName().getLocalPart());
            }
        }
        return envelope;
    }

    private static List<Element> schemas(Definition definition) {
        List<Element> schemas = new ArrayList<Element>();
        if (definition.getTypes() != null) {
            for (Object extension : definition.getTypes().getExtensibilityElements()) {
                if (extension instanceof Schema) {
                    schemas.add(((Schema) extension).getElement());
                }
            }
        }
        return schemas;
    }

    private static String empty(String name) {
        return name == null || name.isEmpty() ? null : name;
    }

    private static String name(String locator) {
        try {
            return URLEncoder.encode(locator, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private File folder() {
        File folder = new File(state().folder(), "wsdl");
        folder.mkdirs();
        return folder;
    }

    private File file(String locator) {
        return new File(folder(), name(locator));
    }

    private CWsdlFile describe(String locator) throws RemoteException {
        CWsdlFile described = new CWsdlFile();
        described.setWsdlLocator(locator);
        try {
            described.setMD5(DigestUtils.getMd5FileDigestString(file(locator)));
        } catch (IOException e) {
            throw new RemoteException(String.format("Failed to read %s", locator), e);
        }
        described.setStatus(0);
        described.setApplicationMessage("");
        described.setUserComment("");
        return described;
    }
}
