package org.alrania.ui.widget.table;

import java.util.Collection;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * A cell editor that lets the user choose a value from a combo box, typically of enumeration values.
 */
public class TableEnumEditor extends DefaultCellEditor {

    /**
     * Constructs a TableEnumEditor for the specified enum class.
     */
    public TableEnumEditor(Class<? extends Enum> clazz) {
        // The items follow the declaration order of the enum constants.
        super(createComboBox(clazz));
    }

    public TableEnumEditor(Object[] values) {
        super(createComboBox(values));
    }

    /**
     * Sets the renderer to use for the dropdown of the combo box.
     */
    public void setComboBoxRenderer(ListCellRenderer renderer) {
        // The cast holds because every constructor hands a JComboBox to DefaultCellEditor.
        javax.swing.JComboBox comboBox = (javax.swing.JComboBox) getComponent();
        comboBox.setRenderer(renderer);
    }

    /**
     * Constructs a TableEnumEditor for the set of specified enums. The user can choose from the provided enum set
     */
    public TableEnumEditor(Collection<?> enums) {
        super(createComboBox(enums));
    }

    private static JComboBox createComboBox(Object[] values) {
        return new JComboBox(values);
    }

    private static JComboBox createComboBox(Collection<?> enumObjects) {
        // The items follow the collection's iteration order. Later changes to the collection do
        // not reach the combo box.
        return new JComboBox(enumObjects.toArray());
    }

    private static JComboBox createComboBox(Class<? extends Enum> enumeration) {
        Object[] enums = enumeration.getEnumConstants();
        return createComboBox(enums);
    }
}
