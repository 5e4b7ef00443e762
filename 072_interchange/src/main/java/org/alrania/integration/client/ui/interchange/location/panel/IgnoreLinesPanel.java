/*
 * Edits how many lines to skip at the start and at the end of line-based source data, using two
 * small text fields laid out side by side under a titled border. reset copies the counts from a
 * LineBasedSourceData into the fields, and apply writes them back as a new IgnoredLines. Each
 * field hands its validation to its own validator, which builds an IgnoredLines around that one
 * count and asks it for a ValidationIssue. The rules themselves stay in the data class.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.location.LineBasedSourceData;
import org.alrania.integration.data.location.file.IgnoredLines;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.lang.IntParser;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputFieldValidator;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.text.IntegerDocument;
import org.alrania.ui.widget.text.KongaTextField;

public final class IgnoreLinesPanel extends InputPanel {

    /**
     * Both fields are registered with the panel in createField, and apply and reset read and write
     * them directly.
     */
    private final Field firstField;
    private final Field lastField;

    public IgnoreLinesPanel() {
        // Property names are prefixes: createField appends ".Name" and ".Label", so
        // "File.IgnoreFirst" looks up "File.IgnoreFirst.Name" and "File.IgnoreFirst.Label".
        firstField = createField("File.IgnoreFirst", new IgnoreFirstValidator());
        lastField = createField("File.IgnoreLast", new IgnoreLastValidator());

        // Layout runs only after both fields exist, because it wraps their capsules.
        doLayout();
    }

    private Field createField(String propertyName, InputFieldValidator validator) {
        String name = Strings.get(propertyName + ".Name");
        String label = Strings.get(propertyName + ".Label");

        Field field = new Field(name, label, validator);
        // The same Field object fills all three arguments, and its isFieldValid and validateField
        // forward to the validator passed in here.
        addInputField(field, field, field);

        return field;
    }

    private void doLayout() {
        BoxBuilder boxBuilder = BoxBuilder.horizontal();
        // The two capsules sit in one horizontal box with a gap of 20 between them.
        boxBuilder.addAllWithSpace(20, new Component[] {
                getFieldForLayout(firstField),
                getFieldForLayout(lastField)});

        boxBuilder.withBorder(StyleSheet.getDefaultTitleBorder(
                Strings.get("File.IgnoreLines")));

        wrap(boxBuilder);
    }

    private static JComponent getFieldForLayout(InputField field) {
        return InputFieldFactory.getCapsule(field, 0);
    }

    public void apply(LineBasedSourceData sourceData) {
        // Each count comes from getIntValue, which passes 0 to IntParser as the fallback, so an
        // empty field contributes 0 for that end.
        IgnoredLines lines = new IgnoredLines(firstField.getIntValue(), lastField.getIntValue());
        sourceData.setLinesToIgnore(lines);
    }

    public void reset(LineBasedSourceData sourceData) {
        IgnoredLines lines = sourceData.getLinesToIgnore();
        // getLinesToIgnore is dereferenced directly, so the source data must already hold an
        // IgnoredLines before reset is called.
        firstField.setValue(lines.getFirst());
        lastField.setValue(lines.getLast());
    }

    /**
     * A four-column text field that is optional and auto-trimmed. Whether it is valid is decided
     * by the validator it was built with.
     */
    private static class Field extends TextInputField2 {

        private final InputFieldValidator validator;

        public Field(String name, String label, InputFieldValidator validator) {
            super(name, createTextComponent(), new JLabel(label));
            this.validator = validator;

            setRequired(false);
            setAutoTrim(true);
        }

        private static JTextComponent createTextComponent() {
            KongaTextField textComponent = new KongaTextField(4);
            textComponent.setDocument(new IntegerDocument());
            // Selecting everything on focus lets a newly typed count replace the old one.
            textComponent.setSelectAllWhenFocused(true);

            return textComponent;
        }

        @Override
        public boolean isFieldValid(InputField field) {
            return validator.isFieldValid(field);
        }

        @Override
        public void validateField(InputField field) throws InputFieldException {
            validator.validateField(field);
        }

        /**
         * Runs the full validation on the field's current content and turns a thrown
         * InputFieldException into its message. It returns null when the content is valid, and the
         * value argument is not consulted.
         */
        public String getInvalidMessage(String value) {
            try {
                validateField(this);
                return null;
            } catch (InputFieldException e) {
                return e.getMessage();
            }
        }

        /**
         * Validation goes through validateField instead, and this check throws whenever it is
         * called.
         */
        public boolean isInputValid(String value) {
            throw new UnsupportedOperationException();
        }

        public int getIntValue() {
            // Parses the current text with 0 as the default passed to IntParser.
            return IntParser.parse(getValue(), 0);
        }
    }

    /**
     * Shared checking logic. Both checks read the field's integer value and ask the subclass for a
     * ValidationIssue, where null means valid. The value is read by casting to Field, so these
     * validators work only with the Field class above.
     */
    private static abstract class ValidatorBase implements InputFieldValidator {

        public final boolean isFieldRequired(InputField field) {
            return true;
        }

        @Override
        public final boolean isFieldValid(InputField field) {
            return getValidationIssue(getValue(field)) == null;
        }

        @Override
        public final void validateField(InputField field) throws InputFieldException {
            ValidationIssue issue = getValidationIssue(getValue(field));
            if (issue != null) {
                // The issue's message becomes the exception message, which is what
                // Field.getInvalidMessage returns.
                throw new InputFieldException(field, issue.getMessage());
            }
        }

        private int getValue(InputField field) {
            return ((Field)field).getIntValue();
        }

        protected abstract ValidationIssue getValidationIssue(int value);
    }

    private static class IgnoreFirstValidator extends ValidatorBase {

        @Override
        protected ValidationIssue getValidationIssue(int value) {
            // Only the first count is checked here, so the last is fixed at 0 and only
            // validateFirst is asked. For example, a value of 3 checks IgnoredLines(3, 0).
            return new IgnoredLines(value, 0).validateFirst();
        }
    }

    private static class IgnoreLastValidator extends ValidatorBase {

        @Override
        protected ValidationIssue getValidationIssue(int value) {
            // Mirror of the first-line check: a value of 5 checks IgnoredLines(0, 5) through
            // validateLast.
            return new IgnoredLines(0, value).validateLast();
        }
    }
}
