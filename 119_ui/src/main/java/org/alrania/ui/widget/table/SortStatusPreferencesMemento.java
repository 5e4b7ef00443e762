/*
 * Saves a KongaTable's primary sort column and direction in preferences under a PreferencesKey,
 * and applies them again later. store writes a column index and a SortOrder taken from the first
 * sort key of the row sorter. restore reads both back and applies them only when both are usable.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.alrania.util.preference.KongaPreferences;
import org.alrania.util.preference.PreferencesKey;

/**
 * Preferences-based sorting status implementation.
 */
public class SortStatusPreferencesMemento implements SortStatusMemento {

    private static final String ORDER = "Order";
    private static final String INDEX = "Index";

    private final PreferencesKey preferenceKey;

    /**
     * Constructor.
     *
     * @param classContext The class context
     */
    public SortStatusPreferencesMemento(Class<?> classContext) {
        this(new PreferencesKey(classContext, "SortStatus"));
    }

    /**
     * Constructor.
     *
     * @param key The key
     */
    public SortStatusPreferencesMemento(PreferencesKey key) {
        Preconditions.checkNotNull(key, "key");

        this.preferenceKey = key;
    }

    @Override
    public void restore(KongaTable table) {
        KongaPreferences preferences = getPreferences();
        int index = preferences.getInt(INDEX, -1);
        SortOrder order;
        // The order is read only for a non-negative index. A missing order, or the -1 that store
        // writes when nothing is sorted, leaves the table's sorting unchanged.
        if (index >= 0 && (order = restoreSortOrder(preferences)) != null) {
            table.setSortingStatus(index, order);
        }
    }

    @Override
    public void store(KongaTable table) {
        KongaPreferences preferences = getPreferences();
        List<? extends RowSorter.SortKey> sortKeys = table.getRowSorter().getSortKeys();
        int index = -1;
        // Only the first sort key is kept. With no sort keys the index stays -1, and an order is
        // still written so that entry always holds a value.
        SortOrder order = SortOrder.ASCENDING; // ASCENDING is default
        if (!sortKeys.isEmpty()) {
            RowSorter.SortKey sortingStatus = sortKeys.get(0);
            index = sortingStatus.getColumn();
            order = sortingStatus.getSortOrder();
        }

        preferences.putInt(INDEX, index);
        preferences.putEnum(ORDER, order);
    }

    private KongaPreferences getPreferences() {
        return KongaPreferences.getPreferences(preferenceKey);
    }

    private SortOrder restoreSortOrder(KongaPreferences prefs) {
        // Null is the fallback so restore can tell an absent order from a stored one.
        return prefs.getEnum(ORDER, SortOrder.class, null);
    }
}
