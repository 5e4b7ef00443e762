package org.alrania.integration.filetransfer.serverapi;

import org.alrania.integration.client.server.ServerCall;

/**
 * The server API of the file download capability.
 * 
 */
public interface FileDownloader extends ServerCall {

   /**
    * Downloads a file from the server.
    * 
    * @param remoteFilePath
    *        path of the file to be downloaded (on the server)
    * @param fileDownloadCallback
    *        the callback to be notified after the download is finished
    */
   void downloadFile(String remoteFilePath, FileDownloadCallback fileDownloadCallback);
   
}
