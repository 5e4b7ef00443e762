/*
 * Lets the user pick a DebuggingHeader level from a drop-down of the enum's constants, preselected
 * with the header's current level. Reading the header wraps whatever is selected at that moment in
 * a new DebuggingHeader. The same drop-down is laid out, registered with the input panel and given
 * focus.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.DebuggingHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.label.KongaLabel;

public final class DebuggingHeaderUi implements SoapHeaderUi {

    private final ComboBoxInputField dropdown;

    public DebuggingHeaderUi(DebuggingHeader soapHeader) {
        dropdown = new ComboBoxInputField("Debug level", EnumComboBox.of(DebuggingHeader.Level.class));
        dropdown.setSelectedItem(soapHeader.getLevel());
    }

    @Override
    public SoapHeader getDefinedSoapHeader() {
        // The cast holds because the combo box was built only from DebuggingHeader.Level
        // constants.
        return new DebuggingHeader((DebuggingHeader.Level) dropdown.getSelectedItem());
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        layout.addRow(new KongaLabel(dropdown.getName()), dropdown.getInputComponent());
    }

    @Override
    public void addToParent(InputPanel owningInputPanel) {
        owningInputPanel.addInputField(dropdown);
    }

    @Override
    public void requestFocus() {
        dropdown.requestFocus();
    }
}
