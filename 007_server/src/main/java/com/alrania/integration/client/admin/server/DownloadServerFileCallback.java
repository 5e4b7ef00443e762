/*
 * Receives the local File produced by a server file download, with an Adapter for optional
 * overriding.
 */
package com.alrania.integration.client.admin.server;

import java.io.File;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerCallbackAdapter;

public interface DownloadServerFileCallback extends ServerCallback {

	void fileWasDownloaded(File downloadedFile);

	public abstract class Adapter extends ServerCallbackAdapter implements DownloadServerFileCallback {

		/**
		 * Does nothing unless a subclass overrides it.
		 */
		public void fileWasDownloaded(File downloadedFile) {
		}

	}

}
