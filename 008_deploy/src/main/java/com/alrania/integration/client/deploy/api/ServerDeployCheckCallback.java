/*
 * Receives the server's answer to a pre-deploy check through deployCheckComplete.
 */
package com.alrania.integration.client.deploy.api;

import org.alrania.integration.client.server.ServerCallback;

public interface ServerDeployCheckCallback extends ServerCallback {
	public void deployCheckComplete(ServerDeployCheckResult result);
}
