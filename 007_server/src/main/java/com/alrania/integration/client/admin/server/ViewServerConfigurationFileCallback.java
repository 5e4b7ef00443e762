/*
 * Callback that hands back the server configuration file requested for viewing.
 */
package com.alrania.integration.client.admin.server;

import org.alrania.integration.client.server.ServerCallback;

public interface ViewServerConfigurationFileCallback extends ServerCallback {

	void configurationFileReceived(ServerConfigurationFile configurationFile);

}
