/*
 * Serves as the base for header editors that map a single boolean onto one checkbox. Subclasses
 * pass a caption and the header's current flag to the constructor and implement createHeader.
 * Every other operation is final and works on the shared checkbox, so each getDefinedSoapHeader
 * call builds a new header from the tick state at that moment.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;

abstract class BooleanSoapHeaderUi implements SoapHeaderUi {
    private final String name;
    private final CheckBoxInputField checkBox;

    /**
     * The caption serves both as the input field's name and as the row label text.
     */
    public BooleanSoapHeaderUi(String name, boolean selected) {
        this.name = name;
        checkBox = new CheckBoxInputField(name, new KongaCheckBox(selected));
    }

    @Override
    public final SoapHeader getDefinedSoapHeader() {
        return createHeader(checkBox.isSelected());
    }

    protected abstract SoapHeader createHeader(boolean selected);

    @Override
    public final void layoutIn(TwoColumnLayout layout) {
        layout.addRow(new KongaLabel(name), checkBox.getInputComponent());
    }

    @Override
    public final void addToParent(InputPanel owningInputPanel) {
        owningInputPanel.addInputField(checkBox);
    }

    @Override
    public final void requestFocus() {
        checkBox.requestFocus();
    }
}
