/*
 * Shows Boolean cell values as the strings stored under the keys Yes and No in the UI resource
 * bundle, read once when the class loads; other values render as usual.
 */
package org.alrania.ui.widget.table.renderer;

import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.ui.resources.UiResourceBundle;

public class YesNoBooleanRenderer extends DefaultTableCellRenderer {

    private static final String YES = UiResourceBundle.getString("Yes");
    private static final String NO = UiResourceBundle.getString("No");

    @Override
    protected void setValue(Object value) {
        if (value instanceof Boolean) {
            super.setValue(getString((Boolean) value));
        } else {
            super.setValue(value);
        }
    }

    private String getString(Boolean b) {
        return b ? YES : NO;
    }
}
