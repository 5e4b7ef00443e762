/*
 * Server call that deploys a project or uploads a pack, reporting outcomes through the given
 * callback.
 */
package org.alrania.integration.client.deploy.serverapi;

import org.alrania.integration.client.server.ServerCall;

public interface
IntegrationProjectDeployer extends ServerCall {
    void deployProject(DeployData deployData, DeployCallback deployCallback);
    void uploadJitterPack(JitterPackServerBackup jitterPackBackup, UploadJitterPackCallback callback);
}
