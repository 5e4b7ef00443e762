package com.alrania.integration.client.ui.interchange.project.share;

import com.google.common.collect.Iterables;

import java.util.Set;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RequiredObjectsCollector;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Counts number of IDs collisions between two projects.
 */
final class IdConflictCounter {
    private final ManagedProject sourceProject;
    private final ManagedProject targetProject;

    /**
     * Constructor.
     *
     * @param sourceProject the project that might contain items copied to
     *      {@code targetProject}
     * @param targetProject the target project
     */
    public IdConflictCounter(
            ManagedProject sourceProject,
            ManagedProject targetProject) {
        this.sourceProject = sourceProject;
        this.targetProject = targetProject;
    }

    /**
     * Counts the number of ID conflicts when importing {@code entity} and its
     * dependencies from the source project to the target project.
     *
     * @param entity an entity to import
     */
    public int count(IntegrationEntity entity) {
        // The collector gives the dependencies, so the entity itself is added. Because this is a
        // Set, an entity listed among its own dependencies is counted once.
        Set<IntegrationEntity> allEntitiesToImport = new RequiredObjectsCollector(sourceProject.getDependencyStore()).collect(entity);
        allEntitiesToImport.add(entity);
        return count(allEntitiesToImport);
    }

    private int count(Set<IntegrationEntity> entities) {
        return Iterables.size(
                Iterables.filter(
                        entities,
                        new ConflictFilter()));
    }

    /**
     * Folders, built-in entities and projects are never counted. Folders also never reach a prompt
     * in IdConflictResolver.
     */
    private class ConflictFilter implements EntityFilter {
        public boolean apply(IntegrationEntity entity) {
            return isApplicable(entity) && isConflict(entity);
        }

        private boolean isApplicable(IntegrationEntity entity) {
            return
                    !(entity instanceof Folder)
                    && !(entity instanceof BuiltInIntegrationEntity)
                    && !(entity instanceof IntegrationProject);
        }

        private boolean isConflict(IntegrationEntity entity) {
            // Only the ID is compared; a matching name with a different ID is not counted here.
            return targetProject.getProject().getItemLookup().getEntity(entity.getID()) != null;
        }
    }
}
