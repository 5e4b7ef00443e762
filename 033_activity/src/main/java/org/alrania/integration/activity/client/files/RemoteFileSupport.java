/*
 * Bundles a server file provider with a destination provider, so downloaders can get a local path
 * and start a server download through one object. Both must be non-null; construction throws
 * NullPointerException otherwise.
 */
package org.alrania.integration.activity.client.files;

import static com.google.common.base.Preconditions.checkNotNull;

import java.io.File;

import org.alrania.integration.activity.serverapi.files.DownloadFileCallback;
import org.alrania.integration.activity.serverapi.files.DownloadFileRequest;
import org.alrania.integration.activity.serverapi.files.OperationFileProvider;
import org.alrania.integration.common.server.file.OperationFile;

public final class RemoteFileSupport {
    private final OperationFileProvider serverApi;
    private final DownloadDestinationProvider destinationProvider;
    
    public RemoteFileSupport(OperationFileProvider serverApi, DownloadDestinationProvider destinationProvider) {
        this.serverApi = checkNotNull(serverApi);
        this.destinationProvider = checkNotNull(destinationProvider);
    }
    
    public File getDestination(OperationFile opFile) {
        return destinationProvider.getDestination(opFile);
    }
    
    /**
     * Only hands the request on and returns nothing; the downloaded file or failure reaches the
     * caller through the callback.
     */
    public void downloadRemoteFile(DownloadFileRequest request, DownloadFileCallback callback) {
        serverApi.downloadFile(request, callback);
    }
}
