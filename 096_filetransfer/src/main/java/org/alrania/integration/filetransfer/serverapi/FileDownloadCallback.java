package org.alrania.integration.filetransfer.serverapi;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;

/**
 * 
 * Interface for an object that is notified when a file download completes.
 * 
 */
public interface FileDownloadCallback 
	extends ServerCallback {

    /**
     * Notification that the download was completed.
     */
	void fileWasDownloaded( ServerInfo serverInfo, String targetFolder, String fileName, List<? extends FileDownloadDependency>dependencies );
	
}
