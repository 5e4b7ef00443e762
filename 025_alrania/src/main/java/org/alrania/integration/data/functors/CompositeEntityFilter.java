package org.alrania.integration.data.functors;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An entity filter which applies the provided filters sequentially, <b>AND</b>ing the results. 
 *
 */
public class CompositeEntityFilter implements EntityFilter {
    private final List<EntityFilter> filters;

    /**
     * Creates a filter with the specified list of filters.
     * 
     * @param filters the filters to combine
     */
    public CompositeEntityFilter(final Collection<EntityFilter> filters) {
        // Copied, so later changes to the caller's collection do not affect this filter.
        this.filters = Lists.newArrayList(filters);
    }

    /**
     * Creates a filter with the specified array of filters.
     * 
     * @param filters the filters to combine
     */
    public CompositeEntityFilter(final EntityFilter ... filters) {
        this.filters = Lists.newArrayList(filters);
    }

    public boolean apply(final IntegrationEntity t) {
        // Stops at the first filter that rejects; later filters are not evaluated. With no filters
        // every entity is accepted.
        for (final EntityFilter filter : filters) {
            if (!filter.apply(t)) {
                return false;
            }
        }
        return true;
    }
}
