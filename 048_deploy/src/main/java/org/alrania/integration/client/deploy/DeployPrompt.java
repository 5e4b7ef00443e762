package org.alrania.integration.client.deploy;

import java.util.Collection;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Provides information to a prompt asking if user wants to deploy
 * modified/unused project items.
 * <p>
 * The prompt may be canceled so caller should check the return value from
 * {@link #prompt} before calling {@link #getDirtyItemsToDeploy}.
 */
public interface DeployPrompt {

    /**
     * Prompts to deploy, given the un-deployed and dirty entities
     *
     * @param itemsNotDeployed
     *            the collection of items that have not been deployed; may be
     *            <code>null</code>
     * @param dirtyItems
     *            the collection of items that have been deployed but have since
     *            been modified; may be <code>null</code>
     * @return <code>true</code> to proceed, <code>false</code> if the prompt
     *         was cancelled
     */
    boolean prompt(Collection<? extends IntegrationEntity> itemsNotDeployed,
            Collection<? extends IntegrationEntity> dirtyItems);

    /**
     * Gets the items selected by user to deploy. Must be called after prompt
     * has happened.
     *
     * @return a collection of items
     */
    Collection<? extends IntegrationEntity> getDirtyItemsToDeploy();
}
