/*
 * Resolves entities through the item lookup of whichever project the project manager reports as
 * current at each call, so lookups follow project switches without being re-created.
 */
package org.alrania.integration.client.project;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;

public final class CurrentProjectEntityLookup implements IntegrationEntityLookup {

    private final ProjectManager pm;

    public CurrentProjectEntityLookup(ProjectManager pm) {
        this.pm = pm;
    }

    @Override
    public IntegrationEntity getEntity(IntegrationEntityId entityId) {
        return getDelegate().getEntity(entityId);
    }

    private IntegrationEntityLookup getDelegate() {
        ManagedProject currentProject = pm.getCurrentProject();
        // With no current project, lookups go to IntegrationEntityLookup.NULL instead of
        // dereferencing a missing project.
        return currentProject == null ? IntegrationEntityLookup.NULL : currentProject.getProject().getItemLookup();
    }

    @Override
    public <T extends IntegrationEntity> T getEntity(IntegrationEntityId entityId, Class<T> type) {
        return getDelegate().getEntity(entityId, type);
    }

}
