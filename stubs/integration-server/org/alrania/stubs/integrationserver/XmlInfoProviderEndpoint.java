/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_xml_infoprovider
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.alrania.integration.server.implementation.webservice.interchange.xml.client.CXmlStructureFile;
import org.alrania.integration.server.implementation.webservice.interchange.xml.client.CXmlStructureFileUploadResult;
import org.alrania.integration.server.implementation.webservice.interchange.xml.client.XmlInfoProvider;
import org.alrania.integration.structure.parser.DtdParser;
import org.alrania.util.crypto.DigestUtils;
import org.alrania.util.zip.ZipUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML structure files (XSDs, DTDs, JSON samples) uploaded to the server, kept as uploaded in
 * the folder {@code xml} of the stand-in's folder and listed as {@code xml/<name>}. The root names
 * of a file are read with the project's own readers: the DTD parser of 113_structure, and for an
 * XSD its top-level elements through 122_xml's DOM parser. An XSD's includes and imports that are
 * not uploaded yet are reported missing, by the path they will have ({@code xml/<name>}).
 */
public final class XmlInfoProviderEndpoint extends Endpoint implements XmlInfoProvider {

    static final String FOLDER = "xml";

    public XmlInfoProviderEndpoint() {
        super("konga_xml_infoprovider",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.xml.XmlInfoProvider",
                CXmlStructureFile.class, CXmlStructureFileUploadResult.class);
    }

    @Override
    public CXmlStructureFile[] getXmlStructureFiles(String user, String password) throws RemoteException {
        authenticate(user, password);
        List<CXmlStructureFile> files = new ArrayList<CXmlStructureFile>();
        String[] names = folder().list();
        Arrays.sort(names);
        for (String name : names) {
            files.add(describe(name));
        }
        return files.toArray(new CXmlStructureFile[files.size()]);
    }

    @Override
    public String[] getPossibleRootNames(String user, String password, CXmlStructureFile structureFile)
            throws RemoteException {
        authenticate(user, password);
        File file = file(this, structureFile.getPath());
        String name = file.getName().toLowerCase();
        if (name.endsWith(".json")) {
            return new String[] {"json"};
        }
        if (name.endsWith(".dtd")) {
            DtdParser parser = new DtdParser(file.getPath());
            parser.init();
            return parser.getRootCandidates().toArray(new String[0]);
        }
        Element root = parse(file).getDocumentElement();
        if (!"schema".equals(root.getLocalName())) {
            return new String[] {root.getLocalName() == null ? root.getTagName() : root.getLocalName()};
        }
        List<String> roots = new ArrayList<String>();
        for (Element element : Elements.under(root)) {
            if ("element".equals(element.getLocalName())) {
                roots.add(element.getAttribute("name"));
            }
        }
        return roots.toArray(new String[roots.size()]);
    }

    @Override
    public CXmlStructureFileUploadResult uploadStructureFile(String user, String password,
            CXmlStructureFile structureFile, CXmlStructureFile dependencyType) throws RemoteException {
        authenticate(user, password);
        String name = new File(structureFile.getPath()).getName();
        File file = new File(folder(), name);
        try {
            ZipUtils.base64DecodeAndInflateToFile(structureFile.getZippedBase64Contents(), file);
        } catch (IOException e) {
            throw new RemoteException(String.format("Failed to store the structure file %s: %s", name, e.getMessage()));
        }
        List<String> missing = new ArrayList<String>();
        List<CXmlStructureFile> existing = new ArrayList<CXmlStructureFile>();
        if (name.toLowerCase().endsWith(".xsd")) {
            for (Element element : Elements.under(parse(file).getDocumentElement())) {
                String location = element.getAttribute("schemaLocation");
                if (location.isEmpty() || !Arrays.asList("include", "import", "redefine").contains(element.getLocalName())) {
                    continue;
                }
                String dependency = new File(location).getName();
                if (new File(folder(), dependency).isFile()) {
                    existing.add(describe(dependency));
                } else {
                    missing.add(String.format("%s/%s", FOLDER, dependency));
                }
            }
        }
        CXmlStructureFileUploadResult result = new CXmlStructureFileUploadResult();
        result.setXmlStructureFile(describe(name));
        result.setMissingStructureFiles(missing.toArray(new String[missing.size()]));
        result.setExistingDependencies(existing.toArray(new CXmlStructureFile[existing.size()]));
        return result;
    }

    /** The stored file of that name (a path's last part), which must exist. */
    static File file(Endpoint endpoint, String path) throws RemoteException {
        File file = new File(new File(endpoint.state().folder(), FOLDER), new File(path).getName());
        if (!file.isFile()) {
            throw new RemoteException(String.format("No structure file %s on the server", path));
        }
        return file;
    }

    static Document parse(File file) throws RemoteException {
        try {
            return DomParser.parseFile(file, true);
        } catch (Exception e) {
            throw new RemoteException(String.format("Failed to read %s: %s", file.getName(), e.getMessage()));
        }
    }

    private File folder() {
        File folder = new File(state().folder(), FOLDER);
        folder.mkdirs();
        return folder;
    }

    private CXmlStructureFile describe(String name) throws RemoteException {
        File file = new File(folder(), name);
        CXmlStructureFile described = new CXmlStructureFile();
        described.setPath(String.format("%s/%s", FOLDER, name));
        described.setModifiedTime(file.lastModified());
        try {
            described.setMD5(DigestUtils.getMd5FileDigestString(file));
        } catch (IOException e) {
            throw new RemoteException(String.format("Failed to read %s", name), e);
        }
        return described;
    }
}
