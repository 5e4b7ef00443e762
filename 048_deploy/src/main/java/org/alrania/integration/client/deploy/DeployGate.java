package org.alrania.integration.client.deploy;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Checks the deploy state of a set of items before running a job that
 * depends on them being deployed.
 */
public interface DeployGate {

    /**
     * Defines the entities to check before running the job.
     *
     * @param items
     *            items to check; must not be <code>null</code> or contain
     *            <code>null</code> elements
     */
    void setItemsToCheck(IntegrationEntity... items);

    /**
     * Defines the entities to check before running the job.
     *
     * @param items
     *            items to check; must not be <code>null</code> or contain
     *            <code>null</code> elements
     */
    void setItemsToCheck(Iterable<? extends IntegrationEntity> items);

    /**
     * Sets operation to be delegated if user wants proceed with deployment
     *
     * @param run
     *            the job to run on deploy; must not be <code>null</code>
     */
    void setJob(Runnable run);

    /**
     * Sets the object to be used for checking deploy state of integration
     * project items. Must not be <code>null</code>.
     *
     * @param deployChecker
     *            DeployChecker object
     */
    void setDeployChecker(DeployChecker deployChecker);

    /**
     * Starts the deploy process.
     */
    void start();

}
