/*
 * Handles Page Down by jumping forward one popup page of rows and then settling on the selectable
 * index closest to that target.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

final class FilteredComboPageDownAction extends FilteredComboNavigationAction {

    public FilteredComboPageDownAction(Predicate<Integer> filter) {
        super("page down", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), filter);
    }

    @Override
    protected int nextIndex(JComboBox combo, int startIndex) {
        final int maxIndex = combo.getItemCount() - 1;
        // The target is clamped to the last index; e.g. 20 items, 8 visible rows and selection 15
        // give min(23, 19) = 19.
        final int nextIndex = Math.min(startIndex + combo.getMaximumRowCount(), maxIndex);
        if (isSelectableIndex(nextIndex)) return nextIndex;

        // The search moves outward from the target and tries the lower index before the higher one
        // at each distance; e.g. target 10 tries 9, 11, 8, 12. It returns -1 only after both
        // directions leave the list.
        for (int i = 1;; ++i) {
            boolean minValid = (nextIndex - i) >= 0;
            if (minValid && isSelectableIndex(nextIndex - i)) {
                return nextIndex - i;
            }

            boolean maxValid = (nextIndex + i) <= maxIndex;
            if (maxValid && isSelectableIndex(nextIndex + i)) {
                return nextIndex + i;
            }

            if (!minValid && !maxValid) {
                return -1;
            }
        }
    }
}
