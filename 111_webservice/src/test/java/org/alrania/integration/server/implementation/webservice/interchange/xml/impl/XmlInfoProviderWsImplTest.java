/*
 * Checks that structure files uploaded through the XML and JSON info providers are stored under an
 * xml path, reported with the includes they still lack, listed by folder, and read for candidate
 * root names. file() first writes each input into the temporary folder, and the provider then
 * uploads it with a callback from the login rule. Each answer is read before the next request that
 * answers under the same name.
 */
package org.alrania.integration.server.implementation.webservice.interchange.xml.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.alrania.integration.client.mapping.serverapi.xml.GetRootNamesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.GetXmlStructureFilesCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.server.implementation.webservice.interchange.json.impl.JsonInfoProviderWsImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Structure files through the client's XmlInfoProviderWsImpl and JsonInfoProviderWsImpl against
 * the integration server stand-in, which keeps them as uploaded and reads their root names with
 * the project's readers.
 */
public class XmlInfoProviderWsImplTest {

    /**
     * Supplies the connection for each provider, the callbacks and the recorded answers.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadedSchemasAreListedWithTheirMissingIncludesAndRootNames() throws Exception {
        XmlInfoProviderWsImpl provider = new XmlInfoProviderWsImpl(login.cpp());
        // order.xsd includes types.xsd, which is not uploaded yet, so the upload result lists
        // xml/types.xsd as missing.
        provider.uploadFile(file("order.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:include schemaLocation='types.xsd'/><xs:element name='order' type='Order'/>"
                + "<xs:complexType name='Order'/><xs:element name='invoice'/></xs:schema>"),
                null, null, login.callback(UploadServerFileCallback.class));
        ServerFileUploadResult result = (ServerFileUploadResult) login.answer("fileWasUploaded")[0];
        assertEquals("xml/order.xsd", result.getServerFile().getFilePath());
        assertEquals("[xml/types.xsd]", result.getMissingFiles().toString());

        // Uploading types.xsd supplies that include; unlike the other uploads, it passes order.xsd
        // as the third argument.
        provider.uploadFile(file("types.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>"), null,
                "order.xsd", login.callback(UploadServerFileCallback.class));
        provider.uploadFile(file("note.dtd", "<!ELEMENT note (to, body)>\n<!ELEMENT to (#PCDATA)>\n"
                + "<!ELEMENT body (#PCDATA)>\n"), null, null, login.callback(UploadServerFileCallback.class));
        // Listed paths have no xml/ prefix, unlike the upload result's path, and each folder
        // yields its files alphabetically.
        provider.getXmlStructureFiles(login.callback(GetXmlStructureFilesCallback.class));
        List<String> names = new ArrayList<String>();
        for (ServerFileFolder listed : (Collection<ServerFileFolder>) login.answer("structureFilesRetrieved")[1]) {
            for (ServerFile file : listed.allFilesAlphabetically()) {
                names.add(file.getFilePath());
            }
        }
        assertEquals("[note.dtd, order.xsd, types.xsd]", names.toString());

        // Root names are expected in document order: the two global elements of order.xsd, order
        // then invoice, but not the complex type, and every element the DTD declares.
        provider.getPossibleRootNames(ServerFile.builder("order.xsd").build(), login.callback(GetRootNamesCallback.class));
        assertEquals("[order, invoice]", login.answer("rootNamesRetrieved")[0].toString());
        provider.getPossibleRootNames(ServerFile.builder("note.dtd").build(), login.callback(GetRootNamesCallback.class));
        assertEquals("[note, to, body]", login.answer("rootNamesRetrieved")[0].toString());
    }

    @Test
    public void jsonSamplesAreListedInTheirOwnFolder() throws Exception {
        // Through the JSON provider, the first listed folder is named JSON and holds only the JSON
        // sample; the DTD uploaded alongside it is not among its files.
        JsonInfoProviderWsImpl provider = new JsonInfoProviderWsImpl(login.cpp());
        provider.uploadFile(file("alrania.json.order.json", "{\"id\": 1}"), null, null,
                login.callback(UploadServerFileCallback.class));
        provider.uploadFile(file("note.dtd", "<!ELEMENT note (#PCDATA)>\n"), null, null,
                login.callback(UploadServerFileCallback.class));
        provider.getXmlStructureFiles(login.callback(GetXmlStructureFilesCallback.class));
        ServerFileFolder json = ((Collection<ServerFileFolder>) login.answer("structureFilesRetrieved")[1]).iterator().next();
        assertEquals("JSON", json.getName());
        List<String> names = new ArrayList<String>();
        for (ServerFile file : json.allFiles()) {
            // The display name keeps only order.json of the uploaded file name.
            names.add(file.getDisplayName());
        }
        assertEquals("[order.json]", names.toString());
    }

    /**
     * Writes the text as UTF-8 into the temporary folder under the given name and returns that
     * file for uploading.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
