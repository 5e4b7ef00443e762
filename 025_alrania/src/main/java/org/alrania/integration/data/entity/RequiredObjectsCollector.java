/*
 * Gathers every entity reachable from a start entity through getRequiredObjects, depth first, into
 * one set.
 */
package org.alrania.integration.data.entity;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import org.alrania.integration.data.project.ProjectDependencies;

/**
 * Computes the recursive dependencies of an IntegrationEntity with the help
 * of ProjectDependencies.
 * 
 */
public final class RequiredObjectsCollector {

    private final ProjectDependencies dependencies;

    public RequiredObjectsCollector(ProjectDependencies dependencies) {
        this.dependencies = dependencies;
    }

    public Set<IntegrationEntity> collect(IntegrationEntity object) {
        Set<IntegrationEntity> requiredObjects = Sets.newHashSet();
        Set<IntegrationEntity> visited = new HashSet<IntegrationEntity>();
        collectImpl(object, requiredObjects, visited);
        return requiredObjects;
    }

    private void collectImpl(IntegrationEntity object, Set<IntegrationEntity> requiredObjects, Set<IntegrationEntity> visited) {
        // The visited set stops recursion on cycles and on shared dependencies. The start entity
        // is in the result only if a cycle leads back to it: if A requires B and B requires A,
        // collect(A) returns {A, B}.
        if (!visited.add(object))
            return;

        for (IntegrationEntity requiredObject : dependencies.getRequiredObjects(object)) {
            collectImpl(requiredObject, requiredObjects, visited);
            requiredObjects.add(requiredObject);
        }
    }
}
