/*
 * Static helpers shared by the migration dialogs: an optional icon border, a read-only caption
 * area, and a sized expression editor with the caret at the end.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.alrania.ui.Empty;
import org.alrania.ui.dialog.DialogPaneIcons;
import org.alrania.ui.widget.text.KongaTextArea;

final class MigrationDialogUtils {

    /**
     * Constant switch: when true, addIcon decorates every dialog container it is given.
     */
    private static final boolean DECORATE_WITH_ICONS = true;

    private MigrationDialogUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException();
    }

    static void addIcon(Container container, DialogPaneIcons.DialogIcon icon) {
        if (DECORATE_WITH_ICONS) {
            icon.doStandardDecoration(container, Empty.border(10, 10, 0, 0));
        }
    }

    static JComponent getReadOnlyTextDisplay(String text) {
        JTextArea area = KongaTextArea.viewer(text);
        area.setFocusable(false);
        area.setOpaque(false);
        return area;
    }

    static JTextArea getExpressionArea(String expression, boolean editable) {
        JTextArea area = new KongaTextArea(expression, 6, 50).disableTabs();
        // Places the caret after the last character; a null expression fails here.
        area.setCaretPosition(expression.length());
        area.setEditable(editable);
        return area;
    }
}
