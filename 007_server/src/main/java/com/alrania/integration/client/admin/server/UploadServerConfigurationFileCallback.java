/*
 * Callback signalled once a configuration file upload has finished.
 */
package com.alrania.integration.client.admin.server;

import org.alrania.integration.client.server.ServerCallback;

public interface UploadServerConfigurationFileCallback extends ServerCallback {

	void fileWasUploaded();

}
