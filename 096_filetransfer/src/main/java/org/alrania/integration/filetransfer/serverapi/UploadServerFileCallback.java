package org.alrania.integration.filetransfer.serverapi;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;

/**
 * 
 * Interface for an object that is notified when a file upload completes.
 * 
 */
public interface UploadServerFileCallback 
	extends ServerCallback {

    /**
     * Notification that the upload was completed.
     */
    void fileWasUploaded( ServerFileUploadResult uploadResult );

}
