/*
 * Builds a popup item for one action. The item is shown when any active object passes a filter, by
 * default being an instance of a given class. It is enabled only when the action is enabled and
 * exactly one object is active. Subclasses can mark sites where the item is always hidden.
 */
package org.alrania.application.ui.action.popup;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javax.swing.Action;

public class SingleItemPopupMenuFactory extends AbstractPopupMenuItemFactory {

    /**
     * Null until the first unsupported site is added, and null means every site is supported.
     */
    private Set<PopupMenuSite> unsupportedSites;

    private final Action action;
    private final Predicate<Object> filter;

    public SingleItemPopupMenuFactory(final Action action, final Class<?> targetClass) {
        this(action, Predicates.instanceOf(targetClass));
    }

    @SuppressWarnings("UnnecessaryThis")
    public SingleItemPopupMenuFactory(final Action action, final Predicate<Object> filter) {
        this.action = action;
        this.filter = filter;
    }

    @Override
    protected final PopupMenuItem createItem() {
        // The item holds this same set. If no site has been added yet it holds null, and later
        // additions then reach only items created afterwards.
        return new Item(action, filter, unsupportedSites);
    }

    protected final void addUnsupportedSite(final PopupMenuSite site) {
        if (unsupportedSites == null) {
            unsupportedSites = Sets.newHashSet();
        }
        unsupportedSites.add(site);
    }

    private static class Item extends AbstractActionBasedPopupMenuItem {

        private final Predicate<Object> filter;
        private final Set<PopupMenuSite> unsupportedSites;

        public Item(final Action action, final Predicate<Object> filter,
                    final Set<PopupMenuSite> unsupportedSites) {
            super(action);
            this.filter = filter;
            this.unsupportedSites = unsupportedSites;
        }

        @Override
        public void updateState(final PopupMenuSite site, final List<?> objectsActedOn) {
            if (isSupported(site)) {
                super.updateState(site, objectsActedOn);
                setVisible(Iterables.any(objectsActedOn, filter));
                // Example: two matching objects make the item visible but disabled. One matching
                // object with an enabled action makes it enabled.
                setEnabled(getAction().isEnabled() && isVisible() && objectsActedOn.size() == 1);
            } else {
                // An unsupported site only hides the item. Its enabled flag and recorded objects
                // are left as they were.
                setVisible(false);
            }
        }

        private boolean isSupported(final PopupMenuSite site) {
            return unsupportedSites == null || !unsupportedSites.contains(site);
        }
    }
}
