/*
 * Shows a labelled dropdown of every ObjectCategory value and keeps it in step with the CATEGORY
 * property of an ObjectSelectionModel. The inner binding connects the two directions: a dropdown
 * action writes the selection into the model, and the binding's UI hook puts a model value into
 * the dropdown.
 */
package com.alrania.integration.client.ui.sfdc;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.salesforce.wsdl.ObjectCategory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.label.KongaLabel;

final class ObjectCategorySelector implements UiProvider {

    private final EnumComboBox<ObjectCategory> dropdown;

    public ObjectCategorySelector(ObjectSelectionModel model) {
        this.dropdown = EnumComboBox.of(ObjectCategory.class);
        // The binding is not kept in a field; it stays reachable through the action listener it
        // registers on the dropdown, and syncUi runs once that listener is in place.
        new CategoryBinding(model).syncUi();
    }

    public void decorate(UiCanvas canvas) {
        JLabel label = createLabel();
        Horizontal.box().of(new Component[] { label, dropdown }).decorate(canvas);
    }

    private JLabel createLabel() {
        JLabel label = KongaLabel.withMnemonic("&Objects to show: ");
        WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(label);
        // Linking the label to the dropdown lets the "&O" mnemonic move focus to the dropdown.
        label.setLabelFor(dropdown);
        return label;
    }

    public void requestFocus() {
        dropdown.requestFocusInWindow();
    }

    private class CategoryBinding extends AbstractBinding<ObjectCategory> implements ActionListener {

        public CategoryBinding(ObjectSelectionModel model) {
            super(model, ObjectSelectionModel.CATEGORY);
            dropdown.addActionListener(this);
        }

        @Override
        protected void updateUiWithValue(ObjectCategory value) {
            dropdown.setSelectedItem(value);
        }

        @Override
        protected ObjectCategory getValueFromUi() {
            return dropdown.getSelectedItem();
        }

        /**
         * Every dropdown action copies the current selection into the model through syncModel.
         */
        public void actionPerformed(ActionEvent e) {
            syncModel();
        }

    }
}
