/*
 * Lets a component report and switch whether it marks deploy-dirty items.
 */
package org.alrania.integration.client.ui.entity;

public interface DeployDirtyIndicator {

    boolean isDecoratingDeployDirtyItems();

    void setDecorateDeployDirtyItems(boolean decorate);
}
