/*
 * Base for deploy prompt callbacks: it hands the approved entities, with itself as the callback,
 * to a SelectedObjectsDeployer, and ignores cancellation and errors unless a subclass overrides
 * them.
 */
package org.alrania.integration.client.ui.deploy;

import java.util.List;

import org.alrania.integration.client.deploy.DeployPromptCallback;
import org.alrania.integration.data.entity.IntegrationEntity;

public abstract class AbstractDeployPromptCallback implements DeployPromptCallback {
    private final SelectedObjectsDeployer deployer;

    protected AbstractDeployPromptCallback(SelectedObjectsDeployer deployer) {
        this.deployer = deployer;
    }

    public final void deployGreenLighted(List<? extends IntegrationEntity> deployables) {
        deployer.deploy(deployables, this);
    }

    @Override
    public void cancelled() {
        // Do nothing
    }

    @Override
    public void caught(Throwable error) {
        // Do nothing
    }

}
