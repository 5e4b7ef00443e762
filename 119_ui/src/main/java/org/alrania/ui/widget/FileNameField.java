/*
 * A labeled text field for a file name, checked by a Windows file name validator whose maximum
 * length callers can set. The constructor turns on trimming, select-all on focus, and input-change
 * and undo events, then decorates the field and labels the input component. Validity and its
 * message both come from the validator, except that an empty entry passes when the field is not
 * required.
 */
package org.alrania.ui.widget;

import java.awt.event.ActionListener;

import org.alrania.ui.UiProvider;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.file.WindowsFileNameValidator;

/**
 * <p>A widget to receive user-input of a file name.
 */
public final class FileNameField extends TextInputField2 {

    private final WindowsFileNameValidator validator;

    public FileNameField(String name, String description, int columns) {
        super(name, new KongaTextField(columns), description);

        validator = new WindowsFileNameValidator();

        setSelectAllWhenFocused(true);
        setAutoTrim(true);
        setActive(true);

        setSendInputChangeEvents(true);
        setSendUndoEvents(true);

        decorateField();

        // Done after decoration, copying this field's label onto the text component.
        getInputComponent().setLabel(getLabel());
    }

    public void setMaxLength(int maxLength) {
        validator.setMaxLength(maxLength);
    }

    @Override
    public boolean isInputValid(String text) {
        // Empty input is accepted without validation only when the field is optional; required
        // empty input goes to the validator.
        if (text.isEmpty() && !isRequired()) {
            return true;
        }
        return validator.isValid(text);
    }

    @Override
    public String getInvalidMessage(String text) {
        // A null result means validate threw nothing; otherwise the thrown exception's message is
        // shown to the user.
        try {
            validator.validate(text);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Override
    public KongaTextField getInputComponent() {
        return (KongaTextField) super.getInputComponent();
    }

    public void addActionListener(ActionListener listener) {
        getInputComponent().addActionListener(listener);
    }

    public UiProvider asUiProvider() {
        return getInputComponent().asUiProvider();
    }
}
