package org.alrania.integration.data.entity;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.LinkedList;

import org.alrania.collections.Collections2;
import org.alrania.util.name.Nameables;

/**
 * Represents a path of integration entities that can
 * be iterator and printed as is the path of files in a folder.
 *
 */
public final class EntityPath implements Iterable<IntegrationEntity> {
    private final ImmutableList<IntegrationEntity> path;

    /**
     * Initialize new EntityPath up to the root.
     *
     * @param entity Entity to initialize new EntityPath for with its parents up to the root.
     */
    public EntityPath(IntegrationEntity entity) {
        this(entity, true);
    }

    /**
     * Initialize new entity path based on given entity,
     * optionally with root flag.
     *
     * @param entity Entity to initialize for.
     * @param toRoot If false, the path stops below the project entity.
     */
    public EntityPath(IntegrationEntity entity, boolean toRoot) {
        this.path = buildPath(entity, toRoot);
    }

    private ImmutableList<IntegrationEntity> buildPath(IntegrationEntity entity, boolean toRoot) {
        LinkedList<IntegrationEntity> l = new LinkedList<IntegrationEntity>();
        // Walks up through parents, adding each at the front, so the list runs from the topmost
        // entity down to the given one. For Project > F > S, toRoot gives [Project, F, S] and
        // otherwise gives [F, S].
        while(!isStop(entity, toRoot)) {
            l.addFirst(entity);
            entity = entity.getParent();
        }
        return ImmutableList.copyOf(l);
    }

    private boolean isStop(IntegrationEntity entity, boolean toRoot) {
        // A null entity gives an empty path.
        if(entity == null)
            return true;
        if(toRoot)
            return false;
        // With toRoot false, the walk stops at a Project, so the Project and anything above it are
        // left out.
        return entity.getEntityType() == EntityType.Project;
    }

    /**
     * Returns the retrieved root entity.
     *
     * @return IntegrationEntity of the found root.
     */
    public IntegrationEntity root() {
        // Throws IndexOutOfBoundsException for an empty path, such as a null entity, or a Project
        // with toRoot false.
        return path.get(0);
    }

    @Override
    public Iterator<IntegrationEntity> iterator() {
        return path.iterator();
    }

    /**
     * Returns a string descriptor for this path,
     * using "/" as separator.
     *
     * @return String descriptor for this path.
     */
    @Override
    public String toString() {
        return toString("/");
    }

    /**
     * Returns a path as string for this instance
     * using the given separator.
     *
     * @param separator Separator to be used between the path elements.
     * @return Path from this instance as string.
     */
    public String toString(String separator) {
        // Joins the names of the elements, topmost first.
        return Collections2.join(path, Nameables.toNameFunction(), separator);
    }
}
