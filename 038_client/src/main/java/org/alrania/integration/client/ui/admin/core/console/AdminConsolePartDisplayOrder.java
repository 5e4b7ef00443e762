package org.alrania.integration.client.ui.admin.core.console;

import com.google.common.base.Function;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.alrania.collections.Collections2;
import org.alrania.system.KeyValue;

/**
 * Returns console pages in the order in which they will be displayed in a UI, for example a tabbed pane.
 */
public final class AdminConsolePartDisplayOrder {

    private static final String PREF_NAME = "PartDisplayOrder";
    /**
     * IDs are stored comma-joined, so an ID that contains a comma would read back as two separate
     * IDs.
     */
    private static final String SEPARATOR = ",";

    private static final Function<AdminConsolePart, String> PART_TO_ID = new Function<AdminConsolePart, String>() {
        @Override
        public String apply(AdminConsolePart part) {
            return part.getId();
        }
    };

    private final KeyValue<String, String> stringStore;

    public AdminConsolePartDisplayOrder(KeyValue<String, String> stringStore) {
        this.stringStore = stringStore;
    }

    /**
     * Ensures the returned list of parts has the same order as other invocations of this method and the
     * {@link #updateOrder(List)} method of the same display order instance.
     * <p>
     * Parts whose IDs are not in the stored order are appended to the end.
     */
    public List<AdminConsolePart> getDisplayOrder(Collection<? extends AdminConsolePart> parts) {
        // The LinkedListMultimap keeps the input order for unknown parts. For example, stored "b,a"
        // with parts [a, b, c] gives [b, a, c]. Stored IDs that match no part are skipped.
        ListMultimap<String, AdminConsolePart> partsById = LinkedListMultimap.create();
        for (AdminConsolePart p : parts) {
            partsById.put(PART_TO_ID.apply(p), p);
        }
        List<AdminConsolePart> ordered = Lists.newArrayList();

        for (String id : getConsoleIDsInOrder()) {
            List<AdminConsolePart> partsWithId = partsById.get(id);
            AdminConsolePart part = partsWithId.isEmpty() ? null : partsWithId.remove(0);
            if (part != null) {
                ordered.add(part);
            }
        }
        ordered.addAll(partsById.values());

        return ordered;
    }

    private String[] getConsoleIDsInOrder() {
        // With no stored preference, the result is empty and parts keep their input order.
        String idOrder = stringStore.get(PREF_NAME, null);
        return idOrder != null ? idOrder.split(SEPARATOR) : new String[0];
    }

    /**
     * Replaces the whole stored order with the IDs of newOrder.
     */
    public void updateOrder(List<AdminConsolePart> newOrder) {
        String idString = Collections2.join(newOrder, PART_TO_ID, SEPARATOR);
        stringStore.set(PREF_NAME, idString);
    }

}
