/*
 * Handles Page Up by jumping back one popup page of rows and then settling on the selectable index
 * closest to that target.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

final class FilteredComboPageUpAction extends FilteredComboNavigationAction {

    public FilteredComboPageUpAction(Predicate<Integer> filter) {
        super("page up", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), filter);
    }

    @Override
    protected int nextIndex(JComboBox combo, int startIndex) {
        // The target is clamped at 0; e.g. selection 5 with 8 visible rows gives max(0, -3) = 0.
        final int nextIndex = Math.max(0, startIndex - combo.getMaximumRowCount());
        if (isSelectableIndex(nextIndex)) return nextIndex;

        // The search tries the higher index before the lower one at each distance and never
        // reaches startIndex or beyond; e.g. target 4 from start 12 tries 5, 3, 6, 2. It returns
        // -1 once neither side remains.
        for (int i = 1;; ++i) {
            boolean maxValid = (nextIndex + i) < startIndex;
            if (maxValid && isSelectableIndex(nextIndex + i)) {
                return nextIndex + i;
            }

            boolean minValid = (nextIndex - i) >= 0;
            if (minValid && isSelectableIndex(nextIndex - i)) {
                return nextIndex - i;
            }

            if (!maxValid && !minValid) {
                return -1;
            }
        }
    }
}
