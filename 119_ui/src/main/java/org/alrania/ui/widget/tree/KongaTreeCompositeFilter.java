/*
 * Combines several KongaTreeFilters so that a node passes only when every one of them accepts it.
 * The filters live in a private list that is copied at construction and checked for nulls;
 * addFilter appends to it later. memoize, called on an instance or statically, wraps the composite
 * in a MemoizingKongaTreeFilter that caches each node's combined answer.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

/**
 * A composition of multiple filters in a "AND" fashion.
 */
public final class KongaTreeCompositeFilter implements KongaTreeFilter
{
    public static KongaTreeFilter memoize(KongaTreeFilter... filters)
    {
        // Builds a composite from the given filters and wraps it in a memoizing filter in one
        // step.
        return new KongaTreeCompositeFilter(filters).memoize();
    }

    /*----------------------------------------------------------------------
	  - FIELDS
	  ---------------------------------------------------------------------*/
    private final List<KongaTreeFilter> filters;

    /*----------------------------------------------------------------------
	  - CONSTRUCTORS
	  ---------------------------------------------------------------------*/
    public KongaTreeCompositeFilter(Collection<? extends KongaTreeFilter> filters)
    {
        // The collection is copied, so later changes to the caller's collection do not affect this
        // filter.
        this.filters = Lists.newArrayList(filters);
        Preconditions.checkArgument(noNulls(), "null filter encountered");
    }

    public KongaTreeCompositeFilter(KongaTreeFilter... filters)
    {
        this.filters = Lists.newArrayList(filters);
        Preconditions.checkArgument(noNulls(), "null filter encountered");
    }

    private boolean noNulls()
    {
        for (KongaTreeFilter filter : filters)
        {
            if (filter == null)
                return false;
        }
        return true;
    }

    /*----------------------------------------------------------------------
	  - PUBLIC METHODS
	  ---------------------------------------------------------------------*/
    public void addFilter(KongaTreeFilter filter)
    {
        Preconditions.checkNotNull(filter, "filter");
        filters.add(filter);
    }

    /*----------------------------------------------------------------------
	  - IMPLEMENTATION OF KongaTreeFilter
	  ---------------------------------------------------------------------*/
    @Override
    public boolean apply(final KongaTreeNode node)
    {
        // Filters run in list order and stop at the first rejection, so placing cheap filters
        // first saves work. With no filters at all, every node passes.
        for (KongaTreeFilter filter : filters)
        {
            if (!filter.apply(node))
                return false;
        }
        return true;
    }

    /*----------------------------------------------------------------------
	  - PUBLIC METHODS
	  ---------------------------------------------------------------------*/
    public KongaTreeFilter memoize()
    {
        // The wrapper refers to this composite. A filter added afterwards therefore applies only
        // to nodes whose result was not cached yet.
        return new MemoizingKongaTreeFilter(this);
    }
}
