/*
 * Moves a filtered combo box's selection to the nearest selectable index below the current one
 * when the down key is pressed.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import javax.swing.JComboBox;

import org.alrania.ui.util.KeyUtils;

final class FilteredComboDownAction extends FilteredComboNavigationAction {

    public FilteredComboDownAction(Predicate<Integer> filter) {
        super("down", KeyUtils.DOWN, filter);
    }

    @Override
    protected int nextIndex(JComboBox combo, int startIndex) {
        // The scan starts one past startIndex, so with no selection (-1) it starts at 0; -1 means
        // nothing below qualifies and the selection stays.
        for (int i = startIndex + 1, size = combo.getItemCount(); i < size; ++i) {
            if (isSelectableIndex(i)) return i;
        }

        return -1;
    }
}
