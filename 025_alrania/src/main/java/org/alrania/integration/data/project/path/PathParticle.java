package org.alrania.integration.data.project.path;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.StringMatchers;

/**
 * One part of a query path.
 */
final class PathParticle {

    /**
     * Null marks the any-level wildcard, which matches every name; see handleAnyLevelWildcard.
     */
    private final Predicate<String> matcher;
    private final Type type;
    private final boolean hasWildcard;


    /**
     * This enum is used to determine which subtype of IntegrationEntity the PathParticle will search for.
     */
    public static enum Type {
        ROOT, FOLDER, FOLDER_OR_LEAF;

        public boolean validate(final IntegrationEntity entity) {
            EntityType entType = entity.getEntityType();
            switch (this) {
                case ROOT:
                    return entType == EntityType.RootFolder;
                case FOLDER:
                    return entType == EntityType.Folder;
                case FOLDER_OR_LEAF:
                    // Accepts folders as well as leaves; only the project and root folders are
                    // excluded.
                    return entType != EntityType.Project && entType != EntityType.RootFolder;
                default:
                    // Reached only if a constant is added without a case here.
                    throw new AssertionError("Unexpected Type: " + this);
            }
        }
    }


    public PathParticle(final String particle, final Type type) {
        this.type = type;
        hasWildcard = Wildcards.hasWildcard(particle);
        if (hasWildcard) {
            // Wildcard particles match by case-insensitive regular expression, and plain ones by
            // case-insensitive equality, e.g. "resources" matches "Resources".
            matcher = Wildcards.isAnyLevel(particle) ? null : Wildcards.parse(particle);
        } else {
            matcher = new StringMatcherPredicate(StringMatchers.EQUALS_IGNORE_CASE, particle);
        }
    }


    /**
     * FOLDER_OR_LEAF is not reported as a folder even when it matches one.
     */
    public boolean isFolder() {
        return type == Type.ROOT || type == Type.FOLDER;
    }

    public boolean hasWildcard() {
        return hasWildcard;
    }

    /**
     * Checks to see if the specified IntegrationEntity has a matching type and name.
     */
    public boolean matches(final IntegrationEntity entity) {
        return type.validate(entity) && matches(entity.getName());
    }

    /**
     * Checks to see if the specified string matches this particle.
     */
    public boolean matches(final String string) {
        return matcher == null || matcher.apply(string);
    }

    /**
     * Find the first child of the specified entity that matches this PathParticle.
     */
    public IntegrationEntity findMatchingChild(final IntegrationEntity entity) {
        // Children come in a HashSet, so when several match, which one is returned is unspecified.
        Set<IntegrationEntity> children = findMatchingChildren(entity);
        return children.isEmpty() ? null : children.iterator().next();
    }

    /**
     * Find all children of the specified entity that match this PathParticle.
     */
    public Set<IntegrationEntity> findMatchingChildren(final IntegrationEntity entity) {
        Set<IntegrationEntity> results = Sets.newHashSet();
        if (matcher == null) {
            handleAnyLevelWildcard(entity, results);
        } else {
            for (IntegrationEntity child : entity.getAllChildren()) {
                if (matches(child)) {
                    results.add(child);
                }
            }
        }
        return results;
    }

    /**
     * Entity type and name are not checked here. From a project the result holds every root folder
     * plus all folders beneath them; from a folder, the folders beneath it. Any other entity
     * yields nothing.
     */
    private void handleAnyLevelWildcard(final IntegrationEntity entity, final Set<IntegrationEntity> results) {
        // any level wildcard received, search all subtree for any item that is not a leaf
        if (entity instanceof IntegrationProject) {
            for (RootFolder rootFolder : ((IntegrationProject) entity).getAllRootFolders()) {
                results.add(rootFolder);
                results.addAll(rootFolder.getAllItemsRecursively(Folder.class));
            }
        } else if (entity instanceof Folder) {
            results.addAll(((Folder) entity).getAllItemsRecursively(Folder.class));
        }
    }

}
