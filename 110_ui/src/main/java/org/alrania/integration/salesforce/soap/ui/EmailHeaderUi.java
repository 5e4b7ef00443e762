/*
 * Edits the three email-trigger flags of an EmailHeader as three checkboxes grouped under one
 * caption. Each checkbox starts from the matching flag of the given header, and
 * getDefinedSoapHeader reads all three at call time to build a new header. Layout, registration
 * with the input panel and focus all follow the same order: auto-response, other, user.
 */
package org.alrania.integration.salesforce.soap.ui;

import javax.swing.JLabel;

import org.alrania.integration.salesforce.soap.header.EmailHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class EmailHeaderUi implements SoapHeaderUi {
    /**
     * The name identifies the input field, while checkBoxText is the text the checkbox shows
     * beside its box.
     */
    private static CheckBoxInputField createCheckBox(String name, String checkBoxText, boolean selected) {
        KongaCheckBox checkBox = new KongaCheckBox(checkBoxText, selected);
        return new CheckBoxInputField(name, checkBox);
    }

    private final CheckBoxInputField autoResponse;
    private final CheckBoxInputField other;
    private final CheckBoxInputField user;

    public EmailHeaderUi(EmailHeader soapHeader) {
        autoResponse = createCheckBox("Trigger Auto Response Email", "Trigger auto response email",
            soapHeader.isTriggerAutoResponseEmail());

        other = createCheckBox("Trigger Other Email", "Trigger other email",
            soapHeader.isTriggerOtherEmail());

        user = createCheckBox("Trigger User Email", "Trigger user email",
            soapHeader.isTriggerUserEmail());
    }

    @Override
    public SoapHeader getDefinedSoapHeader() {
        // The flags go in the same order the constructor read them from the header: auto-response,
        // other, user.
        return new EmailHeader(
            autoResponse.isSelected(),
            other.isSelected(),
            user.isSelected());
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        JLabel firstRowLabel = new JLabel("Email triggers");
        // Top alignment keeps the caption level with the first checkbox. The rows below get a
        // one-space label, so only the first row shows caption text.
        firstRowLabel.setVerticalAlignment(JLabel.TOP);
        layout.addRow(firstRowLabel, autoResponse.getInputComponent());
        layout.addRow(new JLabel(" "), other.getInputComponent());
        layout.addRow(new JLabel(" "), user.getInputComponent());
    }

    @Override
    public void addToParent(InputPanel owningInputPanel) {
        owningInputPanel.addInputField(autoResponse);
        owningInputPanel.addInputField(other);
        owningInputPanel.addInputField(user);
    }

    @Override
    public void requestFocus() {
        autoResponse.requestFocus();
    }
}
