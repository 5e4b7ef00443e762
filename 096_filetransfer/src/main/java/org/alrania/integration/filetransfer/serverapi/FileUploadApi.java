package org.alrania.integration.filetransfer.serverapi;

import java.io.File;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

/**
 * The server API of the file upload capability.
 * 
 */
public interface FileUploadApi extends ServerCall {

   /**
    * Uploads a file to the server.
    * 
    * @param localFile
    *        the local file to be uploaded
    * @param targetFolder
    *        the target folder on the server
    * @param encoding
    *        the file encoding
    * @param uploadCallback
    *        the callback to be notified after the upload is finished
    */
   void uploadFile(File localFile, ServerFileFolder targetFolder, String encoding, UploadServerFileCallback uploadCallback);
   
}
