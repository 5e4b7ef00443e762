/*
 * Text field used as a combo box editor that keeps its own border in place of the Metal editor's
 * default one.
 */
package org.alrania.ui.widget.combobox;

import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalComboBoxEditor;

import org.alrania.ui.widget.text.KongaTextField;

public class KongaComboBoxEditorComponent extends KongaTextField {

    public KongaComboBoxEditorComponent() {
        super("", 9);
    }

    @Override
    public void setBorder(Border border) {
        // A MetalComboBoxEditor.UIResource border is dropped without notice, so a border set by
        // the creating UI stays.
        if (!(border instanceof MetalComboBoxEditor.UIResource)) {
            super.setBorder(border);
        }
    }
}
