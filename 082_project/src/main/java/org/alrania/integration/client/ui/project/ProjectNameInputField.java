/*
 * Labelled project-name field built on a 30-column KongaTextField that trims input and selects all
 * its text on focus. It decides validity and error messages through its own
 * ProjectNameInputFieldValidator, and passes action listeners and its UiProvider view through to
 * the underlying text field.
 */
package org.alrania.integration.client.ui.project;

import java.awt.event.ActionListener;

import javax.swing.JLabel;

import org.alrania.ui.UiProvider;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.text.KongaTextField;

public final class ProjectNameInputField extends TextInputField2 {

    private final ProjectNameInputFieldValidator validator = new ProjectNameInputFieldValidator();

    public ProjectNameInputField() {
        this(null);
    }

    public ProjectNameInputField(String value) {
        super("Project Name", new KongaTextField(30), value);
        setSelectAllWhenFocused(true);
        setAutoTrim(true);
    }

    /**
     * Goes through the validator, which caches the message of each rejected string, so checking
     * the same bad name again skips NameValidator.
     */
    public boolean isInputValid(String input) {
        return validator.validate(input);
    }

    @Override
    public String getInvalidMessage(String input) {
        // The validator returns null for a name it accepts; the inherited message is used then.
        String message = validator.getErrorMessage(input);
        return (message != null) ? message : super.getInvalidMessage(input);
    }

    public void addActionListener(ActionListener listener) {
        getInputComponent().addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        getInputComponent().removeActionListener(listener);
    }

    /**
     * Attaches the field's label to the text component before asking it for a UiProvider, so the
     * label is shown with the text field's own UI.
     */
    public UiProvider asUiProvider() {
        JLabel label = getLabel();
        getInputComponent().setLabel(label);
        return getInputComponent().asUiProvider();
    }

    public KongaTextField getInputComponent() {
        return (KongaTextField)super.getInputComponent();
    }

}
