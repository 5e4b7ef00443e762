/*
 * Wraps one combo box that lists the selectable operation types, preselected to the default type,
 * and exposes it for display, selection, focus, listener registration and use as a labelled input
 * field. Every method acts on that single combo box, so listeners added here also see changes made
 * through a field from asInputField.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.awt.event.ItemListener;

import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.widget.combobox.KongaComboBox;

final class OperationTypeComboBox implements UiProvider {

    private final KongaComboBox combobox;

    public OperationTypeComboBox() {
        combobox = new KongaComboBox(OperationType.getSelectableTypes());
        combobox.setSelectedItem(OperationType.getDefaultType());
    }

    public void setSelectedOperationType(OperationType type) {
        combobox.setSelectedItem(type);
    }

    public OperationType getSelectedOperationType() {
        // The cast relies on the combo box holding only the OperationType values given in the
        // constructor or set through setSelectedOperationType.
        return (OperationType) combobox.getSelectedItem();
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(combobox);
    }

    public void requestFocus() {
        combobox.requestFocusInWindow();
    }

    public void addItemListener(ItemListener listener) {
        combobox.addItemListener(listener);
    }

    public void removeItemListener(ItemListener listener) {
        combobox.removeItemListener(listener);
    }

    public ComboBoxInputField asInputField(String label) {
        return new ComboBoxInputField(label, combobox);
    }

}
