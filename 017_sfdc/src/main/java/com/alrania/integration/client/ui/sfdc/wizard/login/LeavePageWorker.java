/*
 * Carries out the forward step of the login page: it reads the chosen connector on the UI thread,
 * logs in through the wizard, and on success remembers that connector for the next visit. A failed
 * login reports the error unless it was a cancel, reopens the connector editor, and returns false
 * so the page stays put.
 */
package com.alrania.integration.client.ui.sfdc.wizard.login;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.ErrorCode;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.ui.UiThreadSupplier;

final class LeavePageWorker {
    public LeavePageWorker(SalesforceWizard wizard, ConnectorSelector ui, LastConnectorMemento lastConnectorMemento) {
        this.wizard = wizard;
        this.ui = ui;
        this.lastConnectorMemento = lastConnectorMemento;
    }

    public boolean leavePage() {
        // Selector state is read through UiThreadSupplier, while the login below runs on the
        // calling thread.
        final SalesforceConnector newConnector = UiThreadSupplier.call(new Supplier<SalesforceConnector>() {
            @Override public SalesforceConnector get() {
                // Null when pending changes cannot be saved, which skips the login and returns
                // false.
                return ui.allowsRemoval() ? ui.getSelectedConnector() : null;
            }
        });

        if (newConnector != null) {
            try {
                wizard.loginToSalesforce(newConnector);
                // Stored only after the login returns without an exception.
                lastConnectorMemento.store(newConnector);
                return true;
            }
            catch (SalesforceException e) {
                // A cancel shows no alert but still reopens the editor and keeps the page.
                if (e.getErrorCode() != ErrorCode.REQUEST_CANCELED)
                    NonBlockingAlert.error(e.getMessage(), "Error");

                reOpenEditorOnConnectionFailure(newConnector);
            }
        }

        return false;
    }

    private void reOpenEditorOnConnectionFailure(final SalesforceConnector newConnector) {
        UiThreadSupplier.call(new Supplier<Void>() {
            @Override public Void get() {
                ui.editConnector(newConnector);
                return null;
            }
        });
    }

    private final SalesforceWizard wizard;
    private final ConnectorSelector ui;
    private final LastConnectorMemento lastConnectorMemento;
}
