/*
 * Wraps an optional EntityCollectionFilter. With a null collection the filter is empty: it accepts
 * every entity and category, reports all types, and gives a null tree filter. With a collection,
 * each query is passed to the wrapped filter. getTopLevelFilter narrows the collection to a
 * category's types to build that category's tree filter.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.client.ui.entity.tree.MatchingItemsTreeFilter;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityCollectionFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.MemoizingKongaTreeFilter;

/**
 * Filter for the multi-tree that accepts only the entities in a given
 * collection. A filter without a collection is empty and accepts everything.
 */
public final class MultiTreeNameFilter implements MultiTreeFilter
{
    /**
     * Null exactly when the filter is empty; every query checks this before delegating.
     */
    private final EntityCollectionFilter impl;

    /**
     * Create a filter that accepts the items in the collection passed in.
     * 
     * @param items the items to accept, or <code>null</code> for an empty
     *            filter
     */
    public MultiTreeNameFilter(Collection<? extends IntegrationEntity> items)
    {
        this.impl = items == null ? null : new EntityCollectionFilter(items);
    }

    public boolean apply(IntegrationEntity entity) {
        return impl == null || impl.apply(entity);
    }

    public boolean hasMatchingType(ContentViewerCategory category) {
        return impl == null || impl.hasMatchingType(category.getTypes());
    }

    public boolean containsWizards() {
        return impl == null || impl.containsWizards();
    }

    public Set<EntityType> getAllTypes() {
        return impl == null ? EntityType.allTypes() : impl.getAllTypes();
    }

    public KongaTreeFilter getTopLevelFilter(ContentViewerCategory category) {
        if (isEmpty()) {
            return null;
        }
        Collection<IntegrationEntity> matchingItems = impl.collectItemsOfTypes(category.getTypes());
        // A non-empty filter with no items in this category gives KongaTreeFilter.NONE, which is
        // kept apart from the null that an empty filter returns.
        return matchingItems.isEmpty() ? KongaTreeFilter.NONE : createFilter(matchingItems);
    }

    private KongaTreeFilter createFilter(Collection<IntegrationEntity> categoryItems)
    {
        return categoryItems.isEmpty()
                ? KongaTreeFilter.NONE
                : new MemoizingKongaTreeFilter(new MatchingItemsTreeFilter(categoryItems));
    }

    public boolean isEmpty() {
        return impl == null;
    }

    /**
     * Two empty filters have the same types, and an empty and a non-empty filter never do; two
     * non-empty filters compare their wrapped collections.
     */
    public boolean containsSameTypes(MultiTreeNameFilter other)
    {
        if (impl == null) {
            return other.impl == null;
        }
        if (other.impl == null) {
            return false;
        }
        return impl.containsSameTypes(other.impl);
    }
}
