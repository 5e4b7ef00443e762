/*
 * Windows combo box UI whose editor is a non-opaque KongaComboBoxEditorComponent using the look
 * and feel's ComboBox.editorBorder. When the editor shows a new item while it has focus, it
 * selects all of the text.
 */
package org.alrania.ui.widget.combobox;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

public class KongaWindowsComboBoxUI extends WindowsComboBoxUI {

    public static ComponentUI createUI(JComponent component) {
        return new KongaWindowsComboBoxUI();
    }

    @Override
    protected ComboBoxEditor createEditor() {
        return new UIResource();
    }

    public static class UIResource extends WindowsComboBoxUI.WindowsComboBoxEditor
            implements javax.swing.plaf.UIResource {

        @Override
        protected JTextField createEditorComponent() {
            KongaComboBoxEditorComponent editor = new KongaComboBoxEditorComponent();

            // UIManager.get returns null for a key with no value, and in that case the field keeps
            // its default border.
            Border border = (Border) UIManager.get("ComboBox.editorBorder");
            if (border != null) {
                editor.setBorder(border);
            }

            // Not opaque, so whatever the combo box paints behind the field shows through.
            editor.setOpaque(false);
            return editor;
        }

        @Override
        public void setItem(Object item) {
            super.setItem(item);
            // Selecting all the text while focused lets the next keystroke replace the shown item,
            // for example after the arrow keys change it.
            if (editor.hasFocus()) {
                editor.selectAll();
            }
        }
    }
}
