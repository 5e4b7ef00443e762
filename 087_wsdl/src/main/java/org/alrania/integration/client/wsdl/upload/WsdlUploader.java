/*
 * Starts an upload of one local WSDL file through the server interface. It wraps the caller's
 * callback and hands it to a WsdlUploadClient, which records the results. The worker is an
 * anonymous FileUploader whose only change is an upload job with a fixed progress title.
 */
package org.alrania.integration.client.wsdl.upload;

import com.google.common.collect.ImmutableList;

import java.io.File;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.upload.FileUploadJob;
import org.alrania.integration.filetransfer.client.upload.FileUploader;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.system.callback.CallbackResult;
import org.alrania.system.callback.CallbackResultWrapper;

public final class WsdlUploader {

	private final WsdlProvider serverInterface;
	private final FileStore fileStore;

	public WsdlUploader(WsdlProvider serverInterface, FileStore fs) {
		this.serverInterface = serverInterface;
		this.fileStore = fs;
	}

	public void upload(File localFile, CallbackResult uiCallback) {
		// The same wrapper reaches both the client and the interrupt path below, so every outcome
		// is reported through one object.
		CallbackResultWrapper callback = new CallbackResultWrapper(uiCallback);
		FileUploader worker = createWorker(localFile, callback);
		
		try {
			worker.start();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
			
			callback.failed(e);
		}
	}

	private FileUploader createWorker(File localFile, CallbackResult callback) {
		WsdlUploadClient client = new WsdlUploadClient(fileStore, callback);
		// The absolute path is used so that later steps that reopen the file by path do not depend
		// on the working directory.
		return new FileUploader(serverInterface, client, localFile.getAbsolutePath()) {

			@Override
			protected FileUploadJob createUploadJob(FileUploadApi api, ServerFile scopeFile, ImmutableList<File> localFiles) {
				return new FileUploadJob("Uploading WSDL file(s) to the server", this, scopeFile, localFiles);
			}
		};
	}
}
