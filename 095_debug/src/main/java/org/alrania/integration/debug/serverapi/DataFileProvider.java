/*
 * Server call that fetches a project's data file by its identifier and hands the result to a
 * download callback.
 */
package org.alrania.integration.debug.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.util.id.KongaGuid;

public interface DataFileProvider extends ServerCall {

    void downloadDataFile(KongaGuid projectId, DataFileIdentifier dataFileIdentifier,
        DownloadDataFileCallback callback);
}
