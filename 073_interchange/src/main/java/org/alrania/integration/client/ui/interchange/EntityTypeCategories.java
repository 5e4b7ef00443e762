/*
 * Holds a fixed, immutable order of top-level entity categories: all "before" entries, then the
 * single middle one, then all "after" entries. Iteration follows that order.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

public final class EntityTypeCategories implements Iterable<TopLevelEntityCategory> {

    private final ImmutableList<TopLevelEntityCategory> categories;

    public EntityTypeCategories(
            Iterable<TopLevelEntityCategory> before,
            TopLevelEntityCategory middle,
            Iterable<TopLevelEntityCategory> after
    ) {
        // Guava's ImmutableList.Builder rejects null elements, so a null category fails at
        // construction.
        categories = new ImmutableList.Builder<TopLevelEntityCategory>()
        .addAll(before)
        .add(middle)
        .addAll(after)
        .build();
    }

    @Override
    public Iterator<TopLevelEntityCategory> iterator() {
        return categories.iterator();
    }
}
