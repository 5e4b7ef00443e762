package org.alrania.integration.client.ui.deploy;

import org.alrania.integration.client.deploy.serverapi.DeployData;

/**
 * Implementations decide which thread runs the deploy and how completion is reported.
 */
public interface DeployLauncher {

    /**
     * Starts the deployment of the specified project data.
     *
     * @param deployData
     *            the information that describes the objects to deploy.
     */
    void startDeploy(DeployData deployData);

}
