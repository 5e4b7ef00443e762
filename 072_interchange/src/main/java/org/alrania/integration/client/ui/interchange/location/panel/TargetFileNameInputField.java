/*
 * Text input field for a target file name, with completion of file name variables installed on its
 * text component. Subclasses supply the validation rules. isInputValid accepts an empty value when
 * the field is optional; otherwise it gathers every issue into one HTML message, stored by value
 * for getInvalidMessage. dispose uninstalls the completer before the base field is disposed.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.swing.text.JTextComponent;

import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

public abstract class TargetFileNameInputField extends TextInputField2 {

    /** Map the value to the invalid message. */
    private final Map<String, String> invalidValues;

    /**
     * Assigned once by installAutoComplete in the constructor and uninstalled in dispose.
     */
    private AutoCompleter autoCompleter;

    public TargetFileNameInputField(String name, String labelText, int inputColumns) {
        super(name, createInputComponent(inputColumns), KongaLabel.withMnemonic(labelText));
        setAutoTrim(true);
        invalidValues = Maps.newHashMap();
        installAutoComplete();
    }

    private void installAutoComplete() {
        TargetFileNameCompletionContext completionContext = new TargetFileNameCompletionContext();
        autoCompleter = AutoCompleterFactory.defaultFactory().createAutoCompleter(completionContext);
        autoCompleter.install(getInputComponent());
    }

    @Override
    public final void dispose() {
        try {
            // The finally block makes sure the base dispose runs even if uninstalling throws.
            autoCompleter.uninstall();
        } finally {
            super.dispose();
        }
    }

    public final boolean isInputValid(String value) {
        // An empty optional value skips the subclass checks entirely.
        if (!isRequired() && value.length() == 0) {
            return true;
        } else {
            Set<ValidationIssue> issues = getValidationIssues(value);
            if (issues.isEmpty()) {
                return true;
            } else {
                // For example, issues "A" and "B" give "<html>A<br>B<br></html>", so Swing shows
                // each message on its own line.
                StringBuilder message = new StringBuilder("<html>");
                for (ValidationIssue issue : issues) {
                    message.append(issue.getMessage()).append("<br>");
                }
                message.append("</html>");
                invalidValues.put(value, message.toString());
                return false;
            }
        }
    }

    protected abstract Set<ValidationIssue> getValidationIssues(String value);

    public final String getInvalidMessage(String value) {
        // Holds only after isInputValid has rejected this same value. Otherwise the map has no
        // entry, and null comes back when assertions are off.
        assert invalidValues.containsKey(value);
        return invalidValues.get(value);
    }

    public final UiProvider asUiProvider() {
        // Wraps the field's capsule for callers that expect a UiProvider.
        return UiProviderAdapter.of(InputFieldFactory.getCapsule(this));
    }

    private static JTextComponent createInputComponent(int inputColumns) {
        return new KongaTextField(inputColumns);
    }
}
