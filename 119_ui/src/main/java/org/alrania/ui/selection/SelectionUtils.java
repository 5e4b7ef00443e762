package org.alrania.ui.selection;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

public final class SelectionUtils {

    private SelectionUtils() {}

    /**
     * Gets the only element of a selection if it matches the given type.
     * Returns {@code null} if the selection does not consist of exactly one
     * element of that type.
     */
    public static <T> T getSingleSelection(
            Selection selection, Class<T> type) {

        // Any second element, or a first element of another type, returns null. An empty selection
        // also yields null.
        T item = null;
        for (Object obj : selection.items()) {

            if (item == null && type.isInstance(obj)) {
                item = type.cast(obj);
            }
            else {
                return null;
            }
        }

        return item;
    }

    /**
     * Gets all elements from a selection that match a given type.
     */
    public static <T> Collection<T> getSelectedItemsOfType(
            Selection selection, Class<T> type) {

        // Keeps the order of selection.items(). The list is empty, not null, when nothing matches.
        List<T> matchingItems = Lists.newArrayList();
        for (Object obj : selection.items()) {

            if (type.isInstance(obj)) {
                matchingItems.add(type.cast(obj));
            }
        }

        return matchingItems;
    }

    /**
     * Checks whether the selection contains an element of the given type.
     */
    public static <T> boolean contains(Selection selection, Class<T> type) {
        for (Object obj : selection.items()) {
            if (type.isInstance(obj)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets the head of an ordered selection if it matches the given type.
     * Otherwise, returns {@code null}.
     */
    public static <T> T head(OrderedSelection selection, Class<T> type) {
        Object head = selection.head();
        // A null head fails isInstance, so it yields null as well.
        return type.isInstance(head) ? type.cast(head) : null;
    }

}
