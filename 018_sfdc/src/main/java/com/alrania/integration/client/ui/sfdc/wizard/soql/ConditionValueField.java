/*
 * Wraps a 20-column text field with a field-aware auto-completer for entering a condition's value.
 * ConditionBuilder places it through getUi, listens to its action events and reads its raw text.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.Size;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Entry of the value of a condition.
 */
final class ConditionValueField {

    private final KongaTextField textField;
    private final ConditionValueAutoCompleter autoCompleter;

    public ConditionValueField() {

        textField = new KongaTextField(Size.columns(20));

        autoCompleter = new ConditionValueAutoCompleter(textField);
    }

    public void addActionListener(ActionListener listener) {
        textField.addActionListener(listener);
    }

    public void setField(SObjectSchema.Field field) {

        // Clearing the text first means a value typed for the previous field never carries over to
        // the new one.
        textField.setText("");

        autoCompleter.setField(field);
    }

    public String getValue() {
        return textField.getText();
    }

    public JComponent getUi() {
        return textField;
    }
}
