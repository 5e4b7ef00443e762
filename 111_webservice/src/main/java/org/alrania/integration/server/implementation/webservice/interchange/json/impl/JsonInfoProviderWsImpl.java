/*
 * Provides JSON structure information by reusing the XML web service provider with a folder
 * organizer made from JsonFolderFactory. File listing and upload are passed on to that XML
 * provider. Root name lookup is answered locally with one fixed name and no server call.
 */
package org.alrania.integration.server.implementation.webservice.interchange.json.impl;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.mapping.serverapi.json.JsonInfoProvider;
import org.alrania.integration.client.mapping.serverapi.xml.GetRootNamesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.GetXmlStructureFilesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.JsonFolderFactory;
import org.alrania.integration.client.mapping.serverapi.xml.ServerFileFolderOrganizer;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.server.implementation.webservice.interchange.xml.impl.XmlInfoProviderWsImpl;

public final class JsonInfoProviderWsImpl implements JsonInfoProvider {
	
	/**
	 * Does all the remote work; it is built in the constructor with the JSON organizer, so file
	 * folders come from JsonFolderFactory.
	 */
	private final XmlInfoProviderWsImpl impl;

	public JsonInfoProviderWsImpl(final CppWebServiceConfiguration configuration) {
		ServerFileFolderOrganizer organizer = ServerFileFolderOrganizer.standalone(new JsonFolderFactory());
		impl = new XmlInfoProviderWsImpl(configuration, organizer);
	}

	public void getXmlStructureFiles(GetXmlStructureFilesCallback callback) {
		impl.getXmlStructureFiles(callback);
	}

	public void getPossibleRootNames(ServerFile xmlSchemaFile, GetRootNamesCallback callback) {
		// The schema file is ignored: every JSON structure offers exactly one root name, "json".
		List<String> rootNames = Collections.singletonList("json");
		callback.rootNamesRetrieved(rootNames);
	}

	public void uploadFile(File file, ServerFileFolder location, String fileName, UploadServerFileCallback callback) {
		impl.uploadFile(file, location, fileName, callback);
	}	
}
