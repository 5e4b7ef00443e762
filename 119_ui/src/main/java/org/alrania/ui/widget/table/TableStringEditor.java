/*
 * Edits string cells in a KongaTextField with a thin black border, styled from the table's font or
 * an optional TextStyle, and moves the caret to the end of the text once editing begins.
 */
package org.alrania.ui.widget.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * A cell editor that allows editing {@link java.lang.String}s.
 */
public class TableStringEditor extends DefaultCellEditor {

    private TextStyle style;

    /**
     * Constructor.
     */
    public TableStringEditor() {
        super(createField());
    }

    private static KongaTextField createField() {
        KongaTextField textField = new KongaTextField();
        textField.setBorder(new BorderBuilder().line(Color.BLACK).empty(0, 2, 0, 2));
        return textField;
    }

    @Override
    public KongaTextField getComponent() {
        return (KongaTextField) super.getComponent();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The style is applied on every edit, so the editor follows the table's current font
        // unless a TextStyle overrides it.
        final JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        if (style == null) {
            field.setFont(table.getFont());
        } else {
            style.makeOver(field);
        }
        // Focus and caret are deferred to a later event, after the table has added the field, so
        // the caret lands after the existing text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                field.requestFocusInWindow();
                field.setCaretPosition(field.getDocument().getLength());
            }
        });
        return field;
    }

    public void makeSelected() {
        // Queued like the caret move, so calling this after editing starts selects all of the text
        // once the caret has been placed.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                getComponent().selectAll();
            }
        });
    }

    /**
     * Sets the style to override the editor component with. May be <code>null</code>.
     */
    public void setTextStyle(TextStyle style) {
        this.style = style;
    }
}
