/*
 * Maps the Home key to the first selectable index of a filtered combo box.
 */
package org.alrania.ui.widget.combobox;

import com.google.common.base.Predicate;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;

final class FilteredComboHomeAction extends FilteredComboNavigationAction {

    public FilteredComboHomeAction(Predicate<Integer> filter) {
        super("home", KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), filter);
    }

    @Override
    protected int nextIndex(JComboBox combo, int startIndex) {
        // Only indices before startIndex are checked, so with no selection (startIndex -1) the
        // loop never runs and the result is -1.
        for (int i = 0; i < startIndex; ++i) {
            if (isSelectableIndex(i)) return i;
        }

        return -1;
    }
}
