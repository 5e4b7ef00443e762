/*
 * Catch-all factory that accepts every path and wraps the given files, unchanged, in the XML
 * Schemas & DTDs folder.
 */
package org.alrania.integration.client.mapping.serverapi.xml;

import java.util.Collection;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

public final class StandardFolderFactory implements FolderFactory {
	
	@Override
	public boolean accepts(final String filePath) {
		// Because it accepts everything, when it sits in an organizer's factory list it takes
		// every file, and that organizer's fallback receives nothing.
		return true;
	}
	
	@Override
	public ServerFileFolder createFolder(final Collection<ServerFile> filesInThisFolder) {
		return new ServerFileFolder("XML Schemas & DTDs", "Schemas and DTDs used for standard XML transformations", filesInThisFolder);
	}
	
}
