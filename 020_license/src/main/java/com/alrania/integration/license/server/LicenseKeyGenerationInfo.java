/*
 * Carries the server info and server installation id used for license key generation.
 */
package com.alrania.integration.license.server;

import org.alrania.integration.client.server.ServerInfo;

public interface LicenseKeyGenerationInfo {

    ServerInfo getServerInfo();

    String getServerInstallationId();
}
