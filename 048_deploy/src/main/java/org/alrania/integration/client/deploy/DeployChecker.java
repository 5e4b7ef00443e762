package org.alrania.integration.client.deploy;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An object that decides whether a set of project items is up to date or
 * whether a re-deploy is necessary.
 */
public interface DeployChecker {

    /**
     * Returns whether the specified items (and their dependencies) have been
     * deployed and are not marked as dirty.
     *
     * @param items
     *            items to check; must not be <code>null</code> or contain
     *            <code>null</code> elements
     * @return <code>true</code> if all items and their dependencies have been
     *         deployed, <code>false</code> otherwise
     */
    boolean isUpToDate(Iterable<IntegrationEntity> items);

    /**
     * Prompts the user to deploy dirty or not-deployed project items. If the
     * user confirms deployment, the callback object must be invoked to complete
     * the operation. If a user indicates that he/she is not interested in
     * deployment, no further action must be taken by this checker.
     *
     * @param prompt
     *            the prompt to show to the user; must not be <code>null</code>
     * @param callback
     *            callback handler to invoke to continue the deployment process;
     *            must not be <code>null</code>
     */
    void promptDeploy(DeployPrompt prompt, DeployPromptCallback callback);

}
