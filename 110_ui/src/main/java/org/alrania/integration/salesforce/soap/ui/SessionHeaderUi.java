/*
 * Supplies a SessionHeader without showing any control, so layout, registration and focus all do
 * nothing. The connector ID is fetched from the supplier each time getDefinedSoapHeader runs. The
 * header therefore reflects whatever connector the supplier returns at that moment, not at
 * construction.
 */
package org.alrania.integration.salesforce.soap.ui;

import com.google.common.base.Supplier;

import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

public final class SessionHeaderUi implements SoapHeaderUi {
    private final Supplier<SalesforceConnectorId> connectorIdSupplier;

    public SessionHeaderUi(Supplier<SalesforceConnectorId> connectorIdSupplier) {
        this.connectorIdSupplier = connectorIdSupplier;
    }

    @Override
    public SoapHeader getDefinedSoapHeader() {
        SalesforceConnectorId id = connectorIdSupplier.get();
        return new SessionHeader(id);
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        // do nothing
    }

    @Override
    public void addToParent(InputPanel owningInputPanel) {
        // do nothing
    }

    @Override
    public void requestFocus() {
        // do nothing
    }
}
