/*
 * Accepts exactly the entities added to it and also indexes them by item type for type queries.
 * Each add records the item in a set, which apply, equals and hashCode use. It also records the
 * item in a type multimap together with each ancestor below the root folder, so type lookups
 * return the folders that hold matching items as well as the items. A flag records whether any
 * wizard-type item was added. combine merges filters by re-adding their items into a fresh
 * instance.
 */
package org.alrania.integration.data.functors;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;

public final class EntityCollectionFilter implements EntityFilter {
    /**
     * Keys are the added item's type, and ancestor folders are filed under the child's type, not
     * their own; HashMultimap stores each type and entity pair only once.
     */
    private final Multimap<EntityType, IntegrationEntity> typeMap = HashMultimap.create();
    private final Set<IntegrationEntity> items = Sets.newHashSet();
    private boolean containsWizards;

    public EntityCollectionFilter() {
        this(Collections.<IntegrationEntity>emptyList());
    }
    
    public EntityCollectionFilter(final Collection<? extends IntegrationEntity> items) {
        addAll(items);
    }
    
    public void addAll(final Collection<? extends IntegrationEntity> items) {
        for (final IntegrationEntity item : items) {
            add(item);
        }
    }
        
    public void add(final IntegrationEntity item) {
        // Set.add returns false for an item already present, so adding a duplicate leaves the type
        // index and the wizard flag unchanged.
        if (items.add(item)) {
            final EntityType type = EntityUtils.getItemType(item);
            typeMap.put(type, item);
            if (type.isWizardType()) {
                containsWizards = true;
            }
            // Climbs parents up to but not including the RootFolder: an item in folder B inside
            // folder A under the root files the item, B and A under the item's type.
            for (IntegrationEntity parent = item.getParent(); parent != null && !(parent instanceof RootFolder); parent = parent.getParent()) {
                typeMap.put(type, parent);
            }
        }
    }
    
    public boolean apply(final IntegrationEntity item) {
        return items.contains(item);
    }
    
    public boolean hasMatchingType(final Iterable<EntityType> list) {
        for (final EntityType type : list) {
            if (typeMap.containsKey(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsWizards() {
        return containsWizards;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
    
    public Set<EntityType> getAllTypes() {
        return Sets.newHashSet(typeMap.keySet());
    }

    /**
     * Compares only the set of type keys and the wizard flag, not the items. Two empty filters
     * match, and an empty filter never matches a non-empty one.
     */
    public boolean containsSameTypes(final EntityCollectionFilter other) {
        if (this.typeMap.isEmpty()) {
            return other.typeMap.isEmpty();
        }
        if (other.typeMap.isEmpty()) {
            return false;
        }
        if (this.containsWizards != other.containsWizards) {
            return false;
        }
        return this.typeMap.keySet().equals(other.typeMap.keySet());
    }

    /**
     * Returns the multimap's collection for the type, which includes ancestor folders and is empty
     * for a type never added.
     */
    public Collection<IntegrationEntity> getItemsOfType(final EntityType type) {
        return typeMap.get(type);
    }

    /**
     * An entity filed under several of the listed types appears once, because the ImmutableSet
     * builder drops duplicates.
     */
    public Collection<IntegrationEntity> collectItemsOfTypes(final Iterable<EntityType> list) {
        final ImmutableSet.Builder<IntegrationEntity> builder = ImmutableSet.builder();
        for (final EntityType type : list) {
            builder.addAll(typeMap.get(type));
        }
        return builder.build();
    }

    /**
     * Rebuilds the type index from each input's items, so an item present in several inputs is
     * kept once.
     */
    public static EntityCollectionFilter combine(final EntityCollectionFilter ... filters) {
        final EntityCollectionFilter combined = new EntityCollectionFilter();
        for (final EntityCollectionFilter filter : filters) {
            combined.addAll(filter.items);
        }
        return combined;
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if(obj == this){
            return true;
        }
        if(!(obj instanceof EntityCollectionFilter)){
            return false;
        }
        final EntityCollectionFilter filter = (EntityCollectionFilter) obj;
        return items.equals(filter.items);
    }
}
