/*
 * Gives validation code an entity lookup and the project dependencies. EMPTY supplies
 * ProjectDependencies.EMPTY and IntegrationEntityLookup.NULL for callers that have neither.
 */
package org.alrania.integration.data.validation;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.project.ProjectDependencies;

public interface ValidationContext {
    ValidationContext EMPTY = new ValidationContext() {
        @Override
        public ProjectDependencies getDependencies() {
            return ProjectDependencies.EMPTY;
        }

        @Override
        public IntegrationEntityLookup getDataStore() {
            return IntegrationEntityLookup.NULL;
        }
    };

    IntegrationEntityLookup getDataStore();

    ProjectDependencies getDependencies();
}
