package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * UI for one SOAP header. It must be able to rebuild the header from its current input state.
 */
public interface SoapHeaderUi {
    /**
     * Builds a header from the current input, not the header the UI was created from.
     */
    SoapHeader getDefinedSoapHeader();

    /**
     * May add zero rows.
     */
    void layoutIn(TwoColumnLayout layout);

    void requestFocus();

    /**
     * Registers the input fields of this UI, if any, with the owning panel.
     */
    void addToParent(InputPanel owningInputPanel);
}
