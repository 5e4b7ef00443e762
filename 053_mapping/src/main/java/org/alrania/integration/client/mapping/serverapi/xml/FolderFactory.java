/*
 * Decides by file path whether a server file belongs in its folder, and builds that folder from
 * the files it is given.
 */
package org.alrania.integration.client.mapping.serverapi.xml;

import java.util.Collection;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

public interface FolderFactory {
	
	boolean accepts(String filePath);
	ServerFileFolder createFolder(Collection<ServerFile> filesInThisFolder);
	
}
