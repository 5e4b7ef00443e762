/*
 * Declares the deploy entry points: a gate that checks items before running a job, deploys that
 * report through a callback or return a result synchronously, and a prompt that asks the user to
 * deploy before running a success action.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import org.alrania.integration.client.deploy.DeployChecker;
import org.alrania.integration.client.deploy.DeployGate;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface DeployFacade {

    public abstract DeployGate newDeployGate();

    public abstract void deploy(Iterable<? extends IntegrationEntity> items, DeployCallback callback);

    public abstract DeployResult deploy(IntegrationEntity item);

    public abstract DeployResult deploy(Iterable<? extends IntegrationEntity> items);

    public abstract void promptDeploy(DeployChecker checker, Runnable runOnSuccess);
}
