/*
 * Callback contract through which an upload run reaches its caller. The caller supplies the file
 * store and clears each file before it is sent, receives progress, completion, cancellation and
 * errors, and is polled to learn whether the user has aborted.
 */
package org.alrania.integration.filetransfer.client.upload;

import java.io.File;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;

public interface FileUploadClient {

	FileStore getFileStore();

	void fileWasUploaded(String filePath, ServerFile parentFile, ServerFileUploadResult result);

	boolean isFileClearedForUpload(File file);

	void uploadCancelled();

	void handleError(Throwable caught);

	void uploadComplete(ServerInfo server, ServerFile file, ServerFile[] serverFilesUploaded);

	boolean isAborted();

}
