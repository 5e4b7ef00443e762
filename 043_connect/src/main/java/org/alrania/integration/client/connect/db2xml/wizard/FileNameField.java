/*
 * Text input for an XSD file name whose validity and error text come from a file name validator.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import org.alrania.ui.Size;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.file.WindowsFileNameValidator;

final class FileNameField extends TextInputField2
{

    private final WindowsFileNameValidator validator = new WindowsFileNameValidator();

    public FileNameField(Size.Columns columns)
    {
        super("File Name", new KongaTextField(columns), "XSD file &name:");

        // Selecting all text on focus lets a typed name replace the old one at once.
        setSelectAllWhenFocused(true);
        setActive(true);

        decorateField();
    }

    public boolean isInputValid(String value)
    {
        return validator.isValid(value);
    }

    public String getInvalidMessage(String value)
    {
        // The validator's exception message becomes the error text; null means the value passed.
        try {
            validator.validate(value);
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
