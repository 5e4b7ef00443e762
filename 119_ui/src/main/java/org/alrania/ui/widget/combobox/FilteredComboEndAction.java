/*
 * Maps the End key to the last selectable index of a filtered combo box.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

final class FilteredComboEndAction extends FilteredComboNavigationAction {

    public FilteredComboEndAction(Predicate<Integer> filter) {
        super("end", KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), filter);
    }

    @Override
    protected int nextIndex(JComboBox combo, int startIndex) {
        // The scan runs back from the last item and stops above startIndex, so if the selected
        // item is already the last selectable one the result is -1 and nothing changes.
        for (int i = combo.getItemCount() - 1; i > startIndex; --i) {
            if (isSelectableIndex(i)) return i;
        }

        return -1;
    }
}
