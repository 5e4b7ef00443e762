/*
 * Edits the two transfer flags of an OwnerChangeOptionsHeader as two checkboxes under a shared
 * caption. Each checkbox starts from the matching flag of the given header, and
 * getDefinedSoapHeader reads both at call time into a new header. Layout, registration and focus
 * all put the attachments checkbox first.
 */
package org.alrania.integration.salesforce.soap.ui;

import javax.swing.JLabel;

import org.alrania.integration.salesforce.soap.header.OwnerChangeOptionsHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class OwnerChangeOptionsHeaderUi implements SoapHeaderUi {
    /**
     * One string serves both as the input field's name and as the text shown beside the checkbox.
     */
    private static CheckBoxInputField createCheckBox(String name, boolean selected) {
        KongaCheckBox checkBox = new KongaCheckBox(name, selected);
        return new CheckBoxInputField(name, checkBox);
    }

    private final CheckBoxInputField attachments;
    private final CheckBoxInputField openActivities;

    public OwnerChangeOptionsHeaderUi(OwnerChangeOptionsHeader soapHeader) {
        attachments = createCheckBox(
            "Transfer attachments",
            soapHeader.isTransferAttachments());

        openActivities = createCheckBox(
            "Transfer open activities",
            soapHeader.isTransferOpenActivities());
    }

    @Override
    public SoapHeader getDefinedSoapHeader() {
        return new OwnerChangeOptionsHeader(
            attachments.isSelected(),
            openActivities.isSelected());
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        JLabel firstRowLabel = new JLabel("Ownership Options");
        // Top alignment keeps the caption on the first checkbox's line. The second row gets a
        // one-space label, so the caption is not repeated.
        firstRowLabel.setVerticalAlignment(JLabel.TOP);
        layout.addRow(firstRowLabel, attachments.getInputComponent());
        layout.addRow(new JLabel(" "), openActivities.getInputComponent());
    }

    @Override
    public void requestFocus() {
        attachments.requestFocus();
    }

    @Override
    public void addToParent(InputPanel owningInputPanel) {
        owningInputPanel.addInputField(attachments);
        owningInputPanel.addInputField(openActivities);
    }
}
