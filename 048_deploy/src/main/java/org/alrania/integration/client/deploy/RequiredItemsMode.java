package org.alrania.integration.client.deploy;

/**
 * Indicates how required items are handled by a deploy operation.
 */
public enum RequiredItemsMode {

    /**
     * Always deploy given entities.
     */
    ALWAYS_DEPLOY,

    /**
     * Only deploy if necessary.
     */
    DEPLOY_IF_NECESSARY;

}
