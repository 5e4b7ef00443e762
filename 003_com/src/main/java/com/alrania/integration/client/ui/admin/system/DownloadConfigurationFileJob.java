/*
 * Job that requests the server's configuration file and lets another thread wait for the answer
 * through a one-shot latch. The inner callback stores the file on success and releases the latch
 * on success, cancellation or failure. Job cancellation and uncaught job exceptions are routed to
 * that callback, so the waiter is released on those paths too.
 */
package com.alrania.integration.client.ui.admin.system;

import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.admin.server.ServerConfigurationFile;
import com.alrania.integration.client.admin.server.ViewServerConfigurationFileCallback;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;

/**
 * Fetches alrania.conf from the server. getFile blocks until the callback reports the file, a
 * cancellation or a failure.
 */
final class DownloadConfigurationFileJob extends UiJob {
	
	private final ServerAdministration serverApi;
	private final Callback callback = new Callback();
	
	/**
	 * Volatile because the callback thread writes it and getFile's thread reads it; it stays null
	 * unless a file arrives.
	 */
	private volatile ServerConfigurationFile file;
	private final CountDownLatch latch = new CountDownLatch(1);
	
	public DownloadConfigurationFileJob(ServerAdministration serverApi) {
		super("Downloading alrania.conf"); // NOI18N
		this.serverApi = serverApi;
		setUncaughtExceptionHandler(callback);
		setBlockUntilDone(true);
	}
	
	public ServerConfigurationFile getFile() {
		try {
			latch.await();
			return file;
		}
		catch (InterruptedException toIgnore) {
			// Keeps the interrupt flag set and returns null, the same result a cancelled or failed
			// download gives.
			Thread.currentThread().interrupt();
			return null;
		}
	}
	
	@Override
	protected void runImpl() throws InterruptedException {
		setMessage("Downloading the file");
		serverApi.viewServerConfigurationFile(callback);
	}
	
	@Override
	protected void onJobCancelled() {
		callback.cancelled();
	}
	
	private class Callback implements ViewServerConfigurationFileCallback {
		
		public void configurationFileReceived(ServerConfigurationFile file) {
			DownloadConfigurationFileJob.this.file = file;
			latch.countDown();
		}
		
		public void cancelled() {
			latch.countDown();
		}
		
		public void caught(Throwable caught) {
			latch.countDown();
			ErrorLog.attention(
				DownloadConfigurationFileJob.class,
				"Failed to retrive alrania.conf from the server: " + caught.getMessage(), // NOI18N
				caught);
		}
	}
}
