/*
 * Accepts an entity when its ID is among the IDs given at construction. The IDs are copied into a
 * hash set, so later changes to the source collection don't affect the filter, and repeated IDs
 * are stored once.
 */
package org.alrania.integration.data.functors;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

public final class EntityIdCollectionFilter implements EntityFilter {
    private final Set<IntegrationEntityId> idsToAccept;

    public EntityIdCollectionFilter(final Collection<IntegrationEntityId> idsToAccept) {
        this.idsToAccept = Sets.newHashSet(idsToAccept);
    }

    /**
     * @see com.google.common.base.Predicate#apply(java.lang.Object)
     */
    public boolean apply(final IntegrationEntity e) {
        return idsToAccept.contains(e.getID());
    }
}
