/*
 * Server call offering two asynchronous steps: list the files for a request, then download one,
 * with results delivered through the given callbacks.
 */
package org.alrania.integration.activity.serverapi.files;

import org.alrania.integration.client.server.ServerCall;

public interface OperationFileProvider extends ServerCall {
    void listAvailableFiles(OperationFileRequest request, ListAvailableFilesCallback callback);
    void downloadFile(DownloadFileRequest request, DownloadFileCallback callback);
}
