/*
 * Receives the array of server file locators produced by a listing request, and the Adapter
 * supplies an empty default.
 */
package com.alrania.integration.client.admin.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerCallbackAdapter;

public interface GetServerFileListCallback extends ServerCallback {

	void fileListRetrieved(ServerFileLocator[] locators);

	public abstract class Adapter extends ServerCallbackAdapter implements GetServerFileListCallback {

		/**
		 * This is a no-op default, so override it to handle the results.
		 */
		public void fileListRetrieved(ServerFileLocator[] locators) {
		}

	}

}
