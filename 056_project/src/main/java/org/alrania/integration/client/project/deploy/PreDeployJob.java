package org.alrania.integration.client.project.deploy;

import org.alrania.integration.client.deploy.serverapi.DeployData;

/**
 * An interface for classes that run before a project is deployed. A job
 * can review the data or make changes before it is deployed.
 */
public interface PreDeployJob {

    /**
     * Runs the pre-deployment job on the selected project.
     *
     * @param deployData  the data to deploy to the server
     * @return  the status of this job
     */
    public PreDeployStatus run(DeployData deployData);

}
