package org.alrania.integration.client.mapping.serverapi.xml;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

/**
	Server calls for XML transformations.
	
	 Superclass of {@link JsonInfoProvider}.
 */
public interface XmlInfoProvider extends ServerCall, FileUploadApi {
	
	/**
	 *		Retrieves the XML structure files on the server, organized in folders.
	 */
	void getXmlStructureFiles(GetXmlStructureFilesCallback callback);
	
	/**
	 *		Retrieves the possible root names of the given schema file.
	 */
	void getPossibleRootNames(ServerFile fileFromUniversalFolder, GetRootNamesCallback callback);
	
}
