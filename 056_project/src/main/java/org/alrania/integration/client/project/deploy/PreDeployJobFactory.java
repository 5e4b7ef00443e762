package org.alrania.integration.client.project.deploy;

import org.alrania.integration.client.deploy.serverapi.DeployData;

/**
 * An interface for classes that instantiate a {@link PreDeployJob}.
 */
public interface PreDeployJobFactory {

    /**
     * Instantiate the {@link PreDeployJob} that targets the given deployed
     * data.
     * <p>
     * Null should be returned if this job factory cannot handle the given
     * deployed data or if the deploy job should not be run on it.
     *
     * @param deployData  the data about to be deployed
     *
     * @return  the pre-deploy job that targets this deployed data, if any, or
     *     null otherwise
     */
    public PreDeployJob getJob(DeployData deployData);

}
