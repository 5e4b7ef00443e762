/*
 * Server callback that receives the structure files already grouped into folders. A single call
 * delivers both the folder collection and information about the server that supplied it.
 */
package org.alrania.integration.client.mapping.serverapi.xml;

import java.util.Collection;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

/**
 *         Callback for server method {@link XmlInfoProvider#getXmlStructureFiles
 *         XmlInfoProvider.getXmlStructureFiles}.
 */
public interface GetXmlStructureFilesCallback extends ServerCallback {

	void structureFilesRetrieved(ServerInfo serverInfo, Collection<ServerFileFolder> folders);

}
