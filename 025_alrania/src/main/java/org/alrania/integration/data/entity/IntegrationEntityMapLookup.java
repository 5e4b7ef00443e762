/*
 * An in-memory IntegrationEntityLookup that indexes entities by ID in a hash map. build walks an
 * entity tree recursively, while of indexes only the entities passed to it. addItem and removeItem
 * key on getID, so adding an entity whose ID equals an existing one replaces it. Lookups return
 * null for a null or unknown ID.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.data.functors.EntityFilters;

public final class IntegrationEntityMapLookup implements IntegrationEntityLookup {

    private final Map<IntegrationEntityId, IntegrationEntity> objects = Maps.newHashMap();

    public static IntegrationEntityMapLookup build(IntegrationEntity root) {
        IntegrationEntityMapLookup lookup = new IntegrationEntityMapLookup();
        populate(lookup, root);
        return lookup;
    }

    /**
     * Pre-order recursion: the entity is added before its children, so a descendant sharing an
     * ancestor's ID overwrites it.
     */
    private static void populate(IntegrationEntityMapLookup lookup, IntegrationEntity entity) {
        lookup.addItem(entity);
        for (IntegrationEntity e : entity.getAllChildren()) {
            populate(lookup, e);
        }
    }

    public static IntegrationEntityMapLookup of(IntegrationEntity... entities) {
        IntegrationEntityMapLookup lookup = new IntegrationEntityMapLookup();
        for (IntegrationEntity entity : entities) {
            lookup.addItem(entity);
        }
        return lookup;
    }

    /**
     * getID may create and assign a fresh ID when the entity has none, so adding can change the
     * entity.
     */
    public void addItem(IntegrationEntity object) {
        objects.put(object.getID(), object);
    }

    public void removeItem(IntegrationEntity object) {
        objects.remove(object.getID());
    }

    public void clear() {
        objects.clear();
    }

    @Override
    public IntegrationEntity getEntity(IntegrationEntityId id) {
        if (id == null) {
            return null;
        }
        return objects.get(id);
    }

    @Override
    public <T extends IntegrationEntity> T getEntity(IntegrationEntityId id, Class<T> expectedType) {
        IntegrationEntity object = getEntity(id);
        // isInstance is false for null, so an unknown ID and a wrong type both give null.
        return expectedType.isInstance(object) ? expectedType.cast(object) : null;
    }

    /**
     * Returns all entities in this lookup except built-in ones.
     *
     * @return All non-built-in entities in this lookup
     */
    public Iterable<IntegrationEntity> getAllInstances() {
        // The values are copied first, so later map changes do not alter what the lazy filter
        // iterates.
        return Iterables.filter(ImmutableList.copyOf(objects.values()), Predicates.not(EntityFilters.BUILT_IN));
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("Size: ");
        str.append(objects.size()).append("\n");
        // HashMap order, so output lines appear in no fixed order.
        for (IntegrationEntityId id : objects.keySet()) {
            IntegrationEntity entity = objects.get(id);
            str.append(entity.getEntityType()).append(" ");
            str.append(id).append(": ");
            str.append(entity.getName()).append("\n");
        }
        return str.toString();
    }
}
