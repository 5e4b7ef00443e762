package org.alrania.integration.data.entity;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.collections.Predicates2;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.project.Dependencies;
import org.alrania.integration.data.project.ProjectDependencies;
import org.alrania.system.Disposable;

/**
 * Implements ProjectDependencies containing information about
 * dependencies between entities.
 *
 */
public final class DependencyStore implements ProjectDependencies, Disposable {

    /**
     * Built from an empty lookup, so it starts with no links.
     */
    public static DependencyStore empty() {
        return new DependencyStore(new IntegrationEntityMapLookup());
    }

    private final Dependencies linkStore;

    /**
     * Initialize dependency store with given linkstore.
     *
     * @param linkStore Effective link storage to be used.
     */
    public DependencyStore(Dependencies linkStore) {
        this.linkStore = linkStore;
    }

    /**
     * Initialize new dependency store with given entity store.
     *
     * @param store Entity store to collect links from.
     */
    public DependencyStore(IntegrationEntityMapLookup store) {
        this(createLinks(store));
    }

    /**
     * Links are gathered once, from every entity in the store at construction time.
     */
    private static Dependencies createLinks(IntegrationEntityMapLookup store) {
        Dependencies links = new Dependencies();
        for(IntegrationEntity e : store.getAllInstances()) {
            for(EntityLink link : e.getLinks(store)) {
                links.addLink(link);
            }
        }
        return links;
    }

    public Iterable<? extends EntityLink> getLinksFrom(IntegrationEntity entity) {
        return linkStore.getAllLinksFrom(entity);
    }

    /**
     * Direct requirements only, with the entity itself filtered out.
     */
    @Override
    public FluentIterable<IntegrationEntity> getRequiredObjects(IntegrationEntity entity) {
        // an entity is implicitly required by itself
        return linkStore.getRequiredObjects(entity).filter(Predicates2.isNot(entity));
    }

    /**
     * Returns all objects that the given entity requires, recursively.
     *
     * @param entity Entiity to be checked.
     * @return All objects required by the given entity, excluding the entity itself.
     */
    public Iterable<IntegrationEntity> getRequiredObjectsRecursively(IntegrationEntity entity) {
        // an entity is implicitly required by itself
        Set<IntegrationEntity> requiredObjects = linkStore.getRequiredObjectsRecursively(entity);
        // The entity is removed so callers get only other entities. The result is an immutable
        // copy.
        requiredObjects.remove(entity);

        return ImmutableSet.copyOf(requiredObjects);
    }

    /**
     * Collects all objects that will be dependent on the given entity.
     *
     * @param entity Entity to collect respective dependencies for.
     * @return All dependencies.
     */
    @Override
    public FluentIterable<IntegrationEntity> getDependingObjects(IntegrationEntity entity) {
        // an entity is implicitly required by itself
        return linkStore.getAllLinksFrom(entity)
            .transform(EntityLink.TO_DEPENDANT)
            .filter(Predicates2.isNot(entity));
    }

    /**
     * Returns all depending objects recursively for the given entity.
     *
     * @param entity Entity to get dependencies for.
     * @return Set of all recursive dependencies.
     */
    public Iterable<IntegrationEntity> getDependingObjectsRecursively(IntegrationEntity entity) {
        // The entity itself is added first, which stops the walk at any cycle back to it, and is
        // then removed. For example, with A depending on B and B on A, starting at A visits A and
        // then B, and returns {B}.
        Set<IntegrationEntity> dependingObjects = Sets.newHashSet();
        collectDependingObjectsRecursively(entity, dependingObjects);
        dependingObjects.remove(entity);
        return ImmutableSet.copyOf(dependingObjects);
    }

    private void collectDependingObjectsRecursively(
            IntegrationEntity entity,
            Set<IntegrationEntity> result)
    {
        // add returns false for an entity already seen, which ends recursion on cycles and shared
        // dependants. Recursion depth grows with the length of the dependency chain.
        if (result.add(entity)) {
            for (IntegrationEntity e : getDependingObjects(entity)) {
                collectDependingObjectsRecursively(e, result);
            }
        }
    }

    /**
     * True, if given entity is active, false otherwise.
     *
     * @param entity Entity to be checked.
     * @return boolean True, if given entity is active, false otherwise.
     */
    public boolean isActive(IntegrationEntity entity) {
        return linkStore.isActive(entity);
    }

    /**
     * Diposes this instance.
     */
    @Override
    public void dispose() {
        linkStore.dispose();
    }
}
