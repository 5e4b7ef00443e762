/*
 * Provides a non-empty text input for URLs that can offer completion from a value history. Each
 * setHistory call disposes any earlier completion support before installing a new one. Disposing
 * the field also removes the completion support.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import javax.swing.JTextField;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.text.KongaTextField;

public final class HttpUrlInputField extends DefaultNonEmptyTextInputField {

    /**
     * Null whenever no history is installed; uninstallAutoComplete keeps it that way after
     * disposal.
     */
    private TokenListCompletionSupport autoCompleteSupport;

    public HttpUrlInputField(String name, String label) {
        super(name, createInputComponent(), label);
    }

    @Override
    public void dispose() {
        super.dispose();
        uninstallAutoComplete();
    }

    public void setHistory(StringValueHistory history) {
        // Removing the old support first stops two completion helpers from being attached at once;
        // passing null leaves the field with none.
        uninstallAutoComplete();

        if (history != null) {
            autoCompleteSupport = new TextFieldCompletionSupport(this, history);
        }
    }

    private void uninstallAutoComplete() {
        if (autoCompleteSupport != null) {
            autoCompleteSupport.dispose();
            autoCompleteSupport = null;
        }
    }

    private static JTextField createInputComponent() {
        return new KongaTextField(45);
    }
}
