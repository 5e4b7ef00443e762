/*
 * Holds configuration text together with the ServerInfo of its server.
 */
package com.alrania.integration.client.admin.server;

import org.alrania.integration.client.server.ServerInfo;

public interface ServerConfigurationFile {

	ServerInfo getServerInfo();

	String getContents();

}
