/*
 * Wraps a labelled, auto-trimmed text input for a server host and converts between its text and
 * ServerHost values. Callers place it with setParent or through getLabel and getInputComponent,
 * and can listen to its text through document listeners. Sandbox mode swaps the text for the
 * default host's sandbox URL and later puts back the earlier text. Completion support is installed
 * separately, and dispose releases it together with the field.
 */
package com.alrania.integration.client.ui.sfdc;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.salesforce.ServerHost;
import org.alrania.ui.Size;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;
import org.alrania.ui.widget.text.KongaTextField;

public final class ServerHostField {

    private final TextInputField field;
    /**
     * Text saved by the last setUseSandbox(true) call and put back by setUseSandbox(false); it
     * starts empty, so a false call before any true one clears the field.
     */
    private String lastNonSandboxValue = "";
    /**
     * Stays null unless installUsernameAutoCompletion has run, which is why dispose checks it.
     */
    private TokenListCompletionSupport autoCompleteSupport;

    public ServerHostField(String initialSfdcUsername, Size.Columns fieldWidth) {
        // The first argument becomes the field's initial text, whatever it holds.
        field = createField(initialSfdcUsername, fieldWidth);
    }

    private static TextInputField createField(String initialValue, Size.Columns columns) {
        TextInputField field = new TextInputField("Server Host", new KongaTextField(columns), initialValue);
        field.setAutoTrim(true);
        field.setSelectAllWhenFocused(true);
        field.setTextWhenEmpty("Leave empty for default");
        return field;
    }

    public void setValue(ServerHost serverHost) {
        this.field.setValue(serverHost.getUrl());
    }

    public void dispose() {
        if (autoCompleteSupport != null) {
            autoCompleteSupport.dispose();
        }
        field.dispose();
    }

    public ServerHost getValue() {
        // The field trims the text (auto-trim is on) before it is parsed into a ServerHost.
        return ServerHost.fromUrl(field.getValue());
    }

    public void setParent(InputPanel parent) {
        parent.addInputField(field);
    }

    public JLabel getLabel() {
        return field.getLabel();
    }

    public JComponent getInputComponent() {
        return field.getInputComponent();
    }

    public void setUseSandbox(boolean useSandbox) {
        if (useSandbox) {
            lastNonSandboxValue = field.getValue();
            field.setValue(ServerHost.defaultHost().getSandboxUrl());
        } else {
            field.setValue(lastNonSandboxValue);
        }
    }

    public void addDocumentListener(DocumentListener listener) {
        field.addDocumentListener(listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        field.removeDocumentListener(listener);
    }

    public void requestFocus() {
        field.requestFocus();

        // The caret is moved to the end of the document with both calls, so no text stays
        // selected: setCaretPosition sets mark and dot, and moveCaretPosition moves only the dot,
        // here to the same index.
        JTextComponent fieldComponent = field.getInputComponent();
        int length = fieldComponent.getDocument().getLength();
        fieldComponent.setCaretPosition(length);
        fieldComponent.moveCaretPosition(length);
    }

    public void installUsernameAutoCompletion(StringValueHistory usernameHistory) {
        autoCompleteSupport = new TextFieldCompletionSupport(field, usernameHistory);
    }

    public BoundProperty asBoundProperty() {
        return BoundPropertyFactory.textProperty("server_host", field);
    }
}
