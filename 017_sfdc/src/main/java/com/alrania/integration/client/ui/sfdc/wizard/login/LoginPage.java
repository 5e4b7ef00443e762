/*
 * Wizard page where the user picks or enters a Salesforce connector and logs in when moving
 * forward. The constructor builds the selector, wires its validity to setCanContinue, and restores
 * the last connector remembered for the project. Each forward navigation uses a new
 * LeavePageWorker that shares the selector and memento.
 */
package com.alrania.integration.client.ui.sfdc.wizard.login;

import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class LoginPage extends AbstractWizardPage implements Disposable {
    public LoginPage(
        final Wizard<?> wizard,
        final ApplicationWindow appWin,
        final EntityExplorerSupport entityExplSupport,
        final SalesforceConnectionFactory connectionFactory)
    {
        // The wildcard-typed wizard is cast to the raw Wizard type for the superclass constructor.
        super((Wizard) wizard, "Login");

        lastConnectorMemento = new LastConnectorMemento(entityExplSupport.getProject());

        ui = ConnectorSelector.newSelector(appWin, entityExplSupport, connectionFactory);
        ui.setValidStateReceiver(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean canContinue) {
                setCanContinue(canContinue);
            }
        });
        // Restored after the receiver is set, so a resulting selection change updates
        // can-continue; getLast may return null, and the new-connector form ignores the call.
        ui.setSelectedConnector(lastConnectorMemento.getLast());
        // Set explicitly because restoring may fire no event.
        setCanContinue(ui.isInputValid());
    }

    public SalesforceConnector getSelectedConnector() {
        return ui.getSelectedConnector();
    }

    public boolean prepareForForwardNavigation() {
        // The wizard must be a SalesforceWizard, or this cast throws.
        final LeavePageWorker worker = new LeavePageWorker((SalesforceWizard) getWizard(), ui, lastConnectorMemento);
        return worker.leavePage();
    }

    protected JPanel layoutPage() {
        final WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Salesforce Login");
        layout.add(InvisiblePanel.of(ui), true, false);

        final JPanel panel = layout.asNorthBorderLayout();
        // Undo and redo support is installed over the whole page component tree.
        getUndoRedoInstaller().installIntoComponentTree(panel);

        return panel;
    }

    @Override
    public void dispose() {
        ui.dispose();
    }

    public void requestFocus() {
        // Focus is requested on a later event-queue pass, after events already queued, such as
        // those showing the page.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.requestFocus();
            }
        });
    }

    protected String getForwardNavigationMessage() {
        return "Logging in to Salesforce";
    }

    private final ConnectorSelector ui;
    private final LastConnectorMemento lastConnectorMemento;
}
