/*
 * Maps the Up key to the nearest selectable index above the current selection of a filtered combo
 * box.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import javax.swing.JComboBox;

import org.alrania.ui.util.KeyUtils;

final class FilteredComboUpAction extends FilteredComboNavigationAction {

    public FilteredComboUpAction(Predicate<Integer> filter) {
        super("up", KeyUtils.UP, filter);
    }

    @Override
    protected int nextIndex(JComboBox combo, int startIndex) {
        // The scan walks back from just above startIndex; at the top, or with no selection, it
        // returns -1 and the selection stays.
        for (int i = startIndex - 1; i >= 0; --i) {
            if (isSelectableIndex(i)) return i;
        }

        return -1;
    }
}
