/*
 * Receives the download manager's lifecycle events and errors, and supplies the file store that
 * downloaded files are written into.
 */
package org.alrania.integration.filetransfer.client.download;

import org.alrania.application.filestore.FileStore;

public interface FileDownloadClient {

    FileStore getFileStore();

    void downloadStarted();

    void downloadCancelled();

    void handleError(String message, Throwable cause);

    void downloadComplete(DownloadedFiles files);
}
