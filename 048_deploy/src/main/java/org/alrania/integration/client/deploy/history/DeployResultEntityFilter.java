/*
 * Accepts a deploy result when the tree of deployed-entity descriptors it carries contains, at any
 * depth, a descriptor whose id equals the chosen entity's id.
 */
package org.alrania.integration.client.deploy.history;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class DeployResultEntityFilter implements DeployResultFilter {

    private final IntegrationEntityId entityId;

    public DeployResultEntityFilter(IntegrationEntity entity) {
        entityId = entity.getID();
    }

    public DeployResultEntityFilter(IntegrationEntityId entityId) {
        Preconditions.checkNotNull(entityId, "entityId");

        this.entityId = entityId;
    }

    @Override
    public boolean apply(DeployResult input) {
        return check(input.getDeployedDataRoot());
    }

    /**
     * Depth-first search that checks a node before its children and returns at the first match, so
     * a match at the root skips all children.
     */
    private boolean check(DeployedEntityDescriptor descriptor) {
        if (entityId.equals(descriptor.getId())) {
            return true;
        }

        for (DeployedEntityDescriptor child : descriptor.getChildren()) {
            if (check(child)) {
                return true;
            }
        }

        return false;
    }

}
