/*
 * Edits integer cells in the string editor's text field, which is limited by an IntegerDocument,
 * and gives the table a parsed Integer instead of the text.
 */
package org.alrania.ui.widget.table;

import java.awt.Color;

import javax.swing.border.LineBorder;

import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * A cell editor that allows editing integers.
 */
public final class TableIntegerEditor extends TableStringEditor {

    private Integer value;

    /**
     * Constructor.
     */
    public TableIntegerEditor() {
        configureField();
    }

    private void configureField() {
        KongaTextField field = getComponent();
        field.setSelectAllWhenFocused(true);
        field.setHorizontalAlignment(KongaTextField.RIGHT);
        field.setDocument(new IntegerDocument());
    }

    @Override
    public boolean stopCellEditing() {
        try {
            // The superclass still returns the raw text. It is parsed here and cached for
            // getCellEditorValue, so "42" becomes 42, while empty text fails to parse and keeps
            // the editor open.
            value = Integer.valueOf((String) super.getCellEditorValue());
            return super.stopCellEditing();
        } catch (NumberFormatException e) {
            /* entered String value could not be parsed correctly to an Integer */
            getComponent().setBorder(new LineBorder(Color.RED));
            return false;
        }
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }
}
