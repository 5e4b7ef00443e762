/*
 * Caches another filter's answer per node, so each node object is evaluated once until forgetState
 * clears the cache.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public final class MemoizingKongaTreeFilter implements KongaTreeFilter2
{
    /*
     * Cached filter results, keyed by node identity.
     */
    private final Map<KongaTreeNode, Boolean> cache;
    private final KongaTreeFilter filter;

    public MemoizingKongaTreeFilter(KongaTreeFilter filter)
    {
        Preconditions.checkNotNull(filter, "filter");
        this.filter = filter;
        // An identity map keys on the node object itself. Two distinct but equal nodes get
        // separate results, and a node's own equals and hashCode are never called.
        this.cache = Maps.newIdentityHashMap();
    }

    @Override
    public boolean apply(KongaTreeNode node)
    {
        Boolean result = cache.get(node);
        // A stored false is kept as well; null means only that the node has not been evaluated
        // yet.
        if (result == null)
        {
            result = filter.apply(node);
            cache.put(node, result);
        }
        return result;
    }

    @Override
    public void hasBeenApplied(KongaTree tree)
    {
        if (filter instanceof KongaTreeFilter2)
            ((KongaTreeFilter2) filter).hasBeenApplied(tree);
    }

    public void forgetState()
    {
        cache.clear();
    }
}
