/*
 * Pairs one menu section with a fixed list of item factories, which the manager registers together
 * in iteration order.
 */
package org.alrania.application.ui.action.popup;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;

public final class SectionFactories implements Iterable<PopupMenuItemFactory> {

    private final ContextMenuSection section;
    private final ImmutableList<PopupMenuItemFactory> factories;

    @SuppressWarnings("UnnecessaryThis")
    public SectionFactories(final ContextMenuSection section, final List<PopupMenuItemFactory> factories) {
        this.section = Preconditions.checkNotNull(section, "section");
        // The list is copied, so later changes to the caller's list do not reach this object.
        // copyOf throws NullPointerException on a null element.
        this.factories = ImmutableList.copyOf(Preconditions.checkNotNull(factories, "factories"));
    }

    public ContextMenuSection getSection() {
        return section;
    }

    public Iterator<PopupMenuItemFactory> iterator() {
        return factories.iterator();
    }
}
