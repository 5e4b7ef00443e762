/*
 * Edits a single string-valued SOAP header through one labelled text field that is trimmed and
 * selects all its text on focus. Subclasses pass the label and starting value, and rebuild the
 * header from the edited text in createHeader. Layout, focus and enable calls all go to that one
 * field.
 */
package org.alrania.integration.salesforce.soap.ui;

import java.awt.Component;

import javax.swing.JLabel;

import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.text.KongaTextField;

abstract class StringValueHeaderUi implements SoapHeaderUi {

    private final TextInputField field;

    protected StringValueHeaderUi(String label, String value) {
        field = new TextInputField(label, new KongaTextField(value, 20), label);
        field.setSelectAllWhenFocused(true);
        field.setAutoTrim(true);
    }

    public final SoapHeader getDefinedSoapHeader() {
        // A new header is built from the field's current text on every call, so edits made after
        // construction are picked up.
        return createHeader(field.getValue());
    }

    protected abstract SoapHeader createHeader(String value);

    public final void layoutIn(TwoColumnLayout layout) {
        layout.addRow(field.getLabel(), field.getInputComponent());
    }

    public final void layoutVerticallly(BoxBuilder builder) {
        builder.addAllWithSpace(2, new Component[] { field.getLabel(), field.getInputComponent() });
    }

    protected final JLabel getLabel() {
        return field.getLabel();
    }

    protected final KongaTextField getTextField() {
        // The cast holds because the constructor builds the field around a KongaTextField.
        return (KongaTextField)field.getInputComponent();
    }

    public final void addToParent(InputPanel panel) {
        panel.addInputField(field);
    }

    public final void requestFocus() {
        field.requestFocus();
    }

    public final void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    }

    public final boolean isEnabled() {
        return field.isEnabled();
    }
}
