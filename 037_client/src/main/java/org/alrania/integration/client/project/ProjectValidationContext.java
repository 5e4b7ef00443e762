/*
 * Adapts a ManagedProject to ValidationContext. The data lookup comes from the wrapped project's
 * item lookup and dependencies from its dependency store, both fetched on each call. A null
 * project is rejected at construction.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.validation.ValidationContext;

public class ProjectValidationContext implements ValidationContext {

    private final ManagedProject project;

    public ProjectValidationContext(final ManagedProject project) {
        this.project = Preconditions.checkNotNull(project);
    }

    public IntegrationEntityLookup getDataStore() {
        return project.getProject().getItemLookup();
    }

    @Override
    public DependencyStore getDependencies() {
        return project.getDependencyStore();
    }
}
