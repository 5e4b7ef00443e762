/*
 * Turns search text into a tree filter: a LeafDisplayNameFilter built with the given StringMatcher
 * and wrapped in a MemoizingKongaTreeFilter, while blank text yields null.
 * newLeafDisplayNameFilter and applyFiler are package-private so that
 * LeafDisplayNameFilterFunctionCheck can reuse them with its own wrapper.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;
import org.alrania.string.StringMatcher;
import org.alrania.string.WildcardStringMatcher;

public final class LeafDisplayNameFilterFunction implements Function<String, KongaTreeFilter>
{
    private final StringMatcher matcher;

    private final boolean memoize;

    public LeafDisplayNameFilterFunction()
    {
        this(new WildcardStringMatcher(false));
    }

    public LeafDisplayNameFilterFunction(StringMatcher matcher)
    {
        this(matcher, false);
    }

    public LeafDisplayNameFilterFunction(StringMatcher matcher, boolean memoize)
    {
        this.matcher = matcher;

        // Memoization is always on; the argument is ignored
        this.memoize = true;
    }

    public KongaTreeFilter apply(String from)
    {
        LeafDisplayNameFilter leafDisplayNameFilter = newLeafDisplayNameFilter(from);
        return applyFiler(from, leafDisplayNameFilter);
    }

    LeafDisplayNameFilter newLeafDisplayNameFilter(String from)
    {
        return new LeafDisplayNameFilter(matcher, from);
    }

    KongaTreeFilter applyFiler(String from, KongaTreeFilter filter)
    {
        // StringUtils.isBlank treats null, empty and whitespace-only text alike, so each returns
        // null. Each non-blank call gets a fresh filter with its own empty cache.
        if (StringUtils.isBlank(from))
            return null;
        return memoize ? new MemoizingKongaTreeFilter(filter) : filter;
    }
}
