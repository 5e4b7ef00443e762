/*
 * Wraps one text field holding a file location's file filter, and its behaviour depends on the
 * source/target role. For a source it is a required non-empty field that accepts dropped files and
 * is checked by SourceFileFilterValidator through FileFilter. For a target it is a TargetField,
 * which validates itself through TargetFileName. The constructor turns on auto-trim, installs
 * navigation actions and registers the field with its validator on the panel. reset and setValue
 * push text in, and getValue reads it back.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.base.Preconditions;

import java.util.Set;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.data.location.file.TargetFileName;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputFieldValidator;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.FileDropStrategy;
import org.alrania.ui.widget.text.FileDropSupport;

final class FileFilterField {

    private final TextInputField2 field;

    /**
     * @throws NullPointerException if <code>st</code> is <code>null</code>
     */
    public FileFilterField(final InputPanel panel, final String label, final SourceTarget st, final int columns) {
        // Checked before createField and getValidator, since both branch on the role.
        final SourceTarget sourceTarget = Preconditions.checkNotNull(st, "st");
        field = createField(label, sourceTarget, columns);
        field.setAutoTrim(true);
        FileNameFieldNavigationActions.install(field.getInputComponent());
        // The validator is chosen by role, and the field itself is passed as the third argument.
        panel.addInputField(field, getValidator(sourceTarget), field);
    }

    private TextInputField2 createField(final String label, final SourceTarget st, final int columns) {
        TextInputField2 field;
        if (st == SourceTarget.Source) {
            field = InputFieldFactory.getNonEmptyTextInputField(Strings.get("File.Filter.Name"), KongaLabel.withMnemonic(label), columns);
            FileDropSupport.install(field.getInputComponent(), FileDropStrategy.SET_NAME);
        }
        else {
            final String name = Strings.get("File.Name.Name");
            field = new TargetField(name, label, columns);
        }
        return field;
    }

    public String getValue() {
        return field.getValue();
    }

    public void setValue(final String newValue) {
        // The text is trimmed before it is set, so a null newValue throws NullPointerException.
        field.setValue(newValue.trim());
    }

    /**
     * Fills the UI with the file filter of the file location.
     */
    public void reset(final FileLocation fileLocation) {
        // Unlike setValue, reset passes the stored filter on untrimmed.
        field.setValue(fileLocation.getFileFilter().getFilter());
    }

    public InputField asInputFieldForLayout() {
        return field;
    }

    public void setTextWhenEmpty(final String textWhenEmpty) {
        field.setTextWhenEmpty(textWhenEmpty);
    }

    public UiProvider asUiProvider() {
        return UiProviderAdapter.of(InputFieldFactory.getCapsule(field));
    }

    private InputFieldValidator getValidator(final SourceTarget st) {
        // For a target, the TargetField is its own validator, using the checks inherited from
        // TargetFileNameInputField.
        return (st == SourceTarget.Source) ? new SourceFileFilterValidator() : field;
    }

    private static class TargetField extends TargetFileNameInputField {

        public TargetField(final String propertyName, final String label, final int columns) {
            super(propertyName, label, columns);
        }

        @Override
        protected Set<ValidationIssue> getValidationIssues(final String serialisableString) {
            // Target names are validated as TargetFileName, not as the RenamedFileName used by the
            // rename field.
            return new TargetFileName(serialisableString).validate();
        }
    }

    private static class SourceFileFilterValidator implements InputFieldValidator {

        public final boolean isFieldRequired(final InputField field) {
            // A source filter is required whatever the field holds.
            return true;
        }

        @Override
        public final boolean isFieldValid(final InputField field) {
            return getValidationIssues(field).isEmpty();
        }

        @Override
        public final void validateField(final InputField field)
                throws InputFieldException {
            final Set<ValidationIssue> validationIssues = getValidationIssues(field);
            // No issues means the method returns normally and nothing is thrown.
            if (validationIssues.isEmpty()) {
                return;
            }
            // Messages are joined as HTML with a break after each. Two issues "A" and "B" give
            // "<html>A<br>B<br></html>".
            final StringBuilder buffer = new StringBuilder("<html>");
            for (final ValidationIssue validationIssue : validationIssues) {
                final String message = validationIssue.getMessage();
                buffer.append(message).append("<br>");
            }
            buffer.append("</html>");
            throw new InputFieldException(field, buffer.toString());
        }

        private Set<ValidationIssue> getValidationIssues(final InputField field) {
            // The cast expects a TextInputField. The value is trimmed before checking, so "  *.csv
            // " is validated as "*.csv".
            final String serialisableString = ((TextInputField) field).getValue().trim();
            return new FileFilter(serialisableString).validate();
        }
    }
}
