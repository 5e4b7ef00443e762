/*
 * Holds the items in a private list copied at construction, so later changes to the source array,
 * collection or selection do not show through.
 */
package org.alrania.ui.selection;

import com.google.common.collect.Lists;

import java.util.Collection;

/**
 * A minimal selection implementation that holds a copy of the given items.
 */
public final class SimpleSelection implements Selection {

    private final Collection<Object> items;

    public SimpleSelection(Object... items) {
        this.items = Lists.newArrayList(items);
    }

    public SimpleSelection(Collection<?> items) {
        this.items = Lists.newArrayList(items);
    }

    public SimpleSelection(Iterable<?> items) {
        this.items = Lists.newArrayList(items);
    }

    public SimpleSelection(Selection other) {
        this.items = Lists.newArrayList(other.items());
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterable<? extends Object> items() {
        // Returns a fresh copy on each call, so callers who change the returned list leave this
        // selection unchanged.
        return Lists.newArrayList(items);
    }

}
