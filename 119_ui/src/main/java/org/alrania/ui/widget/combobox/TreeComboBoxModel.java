package org.alrania.ui.widget.combobox;

import javax.swing.ComboBoxModel;

/**
 * TreeComboBox keyboard navigation skips items for which isSelectable is false.
 */
public interface TreeComboBoxModel extends ComboBoxModel {

    /**
     * Gets the indent level of obj.
     */
    public int getIndentLevel(Object obj);

    /**
     * Tests whether obj can be selected by a user or code.
     */
    public boolean isSelectable(Object obj);
}
