/*
 * Callback that receives a downloaded data file together with the identifier it was requested
 * under.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;

public interface DownloadDataFileCallback extends ServerCallback {

    void fileWasDownloaded(DataFileIdentifier dataFileId, DataFile dataFile);
}
