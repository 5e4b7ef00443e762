package org.alrania.integration.client.deploy;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A deploy checker that treats all items as up to date. Prompting for deploy
 * is not supported.
 */
public class RelaxedDeployChecker implements DeployChecker {

    // --- DEPLOY CHECKER METHODS --- //

    @Override
    public boolean isUpToDate(Iterable<IntegrationEntity> items) {
        return true;
    }

    @Override
    public void promptDeploy(DeployPrompt prompt, DeployPromptCallback callback) {
        // Since isUpToDate always returns true, callers have no reason to prompt; calling this
        // throws.
        throw new UnsupportedOperationException();
    }

}
