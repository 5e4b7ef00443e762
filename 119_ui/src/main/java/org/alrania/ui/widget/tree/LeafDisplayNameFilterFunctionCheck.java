/*
 * Converts text to a filter the same way as the wrapped LeafDisplayNameFilterFunction, except that
 * the name filter is wrapped in LeafDisplayNameFilterCheck so selected check-box leaves always
 * pass. Blank text still yields null.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Function;

public final class LeafDisplayNameFilterFunctionCheck implements Function<String, KongaTreeFilter>
{
    private final LeafDisplayNameFilterFunction filterFunction;

    public LeafDisplayNameFilterFunctionCheck(LeafDisplayNameFilterFunction filterFunction)
    {
        this.filterFunction = filterFunction;
    }

    @Override
    public KongaTreeFilter apply(String from)
    {
        LeafDisplayNameFilter leafDisplayNameFilter = filterFunction.newLeafDisplayNameFilter(from);
        return filterFunction.applyFiler(from, new LeafDisplayNameFilterCheck(leafDisplayNameFilter));
    }
}
