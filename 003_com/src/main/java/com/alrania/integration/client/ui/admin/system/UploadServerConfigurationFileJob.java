/*
 * Job that writes edited configuration text to a new, uniquely named UTF-8 temp file and passes
 * that file to the server for upload. Server replies go to a static callback that shows a success
 * alert on the event queue and logs failures. Temp-file write errors, cancellation and uncaught
 * job exceptions go to the same callback, and cancellation does nothing there.
 */
package com.alrania.integration.client.ui.admin.system;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.admin.server.UploadServerConfigurationFileCallback;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.UiJob;

final class UploadServerConfigurationFileJob extends UiJob {
	
	private final ServerAdministration serverApi;
	private final String text;
	
	private final Callback callback = new Callback();
	
	public UploadServerConfigurationFileJob(ServerAdministration serverApi, String text) {
		super("Uploading alrania.conf"); // NOI18N
		this.serverApi = serverApi;
		this.text = text;
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	protected void runImpl() throws InterruptedException {
		setMessage("Uploading the file");
		try {
			File file = createTempFileForUpload();
			serverApi.uploadServerConfigurationFile(file, callback);
		}
		catch (IOException caught) {
			// A write failure is logged like a server error, and the upload is not attempted.
			callback.caught(caught);
		}
	}
	
	private File createTempFileForUpload() throws IOException {
		// A random UUID name keeps repeated uploads from sharing a file; deleteOnExit removes it
		// when the JVM exits, not after the upload.
		File file = ApplicationTempFolder.newFile(UUID.randomUUID().toString());
		file.deleteOnExit();
		Files.write(text, file, Charsets.UTF_8);
		return file;
	}
	
	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}
	
	private static class Callback implements UploadServerConfigurationFileCallback {
		
		public void fileWasUploaded() {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					Alert.info(
						"alrania.conf" +
							" was uploaded successfully." + // NOI18N
							"\n\n" + // NOI18N
							"If the server is a Windows server it will now " + // NOI18N
							"try to restart itself, so that the changes " + // NOI18N
							"take effect.", "Done"); // NOI18N
				}
			});
		}
		
		public void cancelled() {
		}
		
		public void caught(Throwable caught) {
			ErrorLog.attention(
				UploadServerConfigurationFileJob.class,
				"Failed to upload alrania.conf: " + caught.getMessage(), // NOI18N
				caught);
		}
	}
}
