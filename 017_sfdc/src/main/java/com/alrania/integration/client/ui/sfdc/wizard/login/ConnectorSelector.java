/*
 * Provides the connector-choosing part of the Salesforce login wizard page in one of two forms,
 * picked once in newSelector: a picker over the project's existing Salesforce connectors, or a
 * form that fills in a single new connector. Callers create a selector, register a validity
 * receiver, then read getSelectedConnector when the page is left. Each form calls
 * notifyValidStateReceiver whenever its widget reports a selection or input change, so the
 * receiver always gets a freshly computed isInputValid result. The receiver is shared state in the
 * base class and is also called once at registration.
 */
package com.alrania.integration.client.ui.sfdc.wizard.login;

import com.google.common.base.Objects;
import com.alrania.integration.client.ui.sfdc.connector.page.SalesforceConnectorPanel;

import org.alrania.application.Application;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.system.Disposable;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

abstract class ConnectorSelector implements UiProvider, Disposable {
    public static ConnectorSelector newSelector(
        final ApplicationWindow appWin,
        final EntityExplorerSupport entityExplSupport,
        final SalesforceConnectionFactory connectionFactory)
    {
        // The form is fixed at creation time: a project with at least one SalesforceConnector gets
        // the picker, an empty project gets the new-connector form.
        if (areExistingConnectorsAvailable(entityExplSupport)) {
            final EditorPanel editorPanel = new EditorPanel(appWin);
            return new ProjectConnectors(entityExplSupport, editorPanel);
        } else {
            return new NewConnector(appWin, connectionFactory);
        }
    }

    /**
     * @return Returns true if there are already some Salesforce connectors in
     * the current project that we can show in the wizard.
     */
    private static boolean areExistingConnectorsAvailable(final EntityExplorerSupport entityExplSupport) {
        final IntegrationProject project = entityExplSupport.getProject();
        return !project.getAllEntitiesOfClass(SalesforceConnector.class).isEmpty();
    }

    /**
     * @return Returns the currently selected connector. This may need to be
     * called multiple times.
     */
    public abstract SalesforceConnector getSelectedConnector();

    /**
     * Sets the connector that is to be selected (if possible). Of course this
     * can only work if the connector is part of the existing connectors.
     */
    public void setSelectedConnector(SalesforceConnectorId connectorId) {}

    /**
     * Drives every value sent to the validity receiver and the page's initial can-continue state.
     */
    public abstract boolean isInputValid();

    /**
     * @return Returns whether the selector may be left, i.e. whether any
     * pending changes could be saved.
     */
    public boolean allowsRemoval() { return true; }

    /**
     * The base version does nothing, so only the existing-connectors form reopens an editor, which
     * the page does after a failed login.
     */
    public void editConnector(SalesforceConnector connector) {}

    /**
     * Sets a receiver that allows this selector to inform the caller when the ui input is valid or not.
     * This lets the caller enable/disable the corresponding action.
     */
    public final void setValidStateReceiver(Receiver<Boolean> validStateReceiver) {
        // Replaces any earlier receiver and reports the current validity at once, so the caller's
        // action state starts in step with the input.
        this.validStateReceiver = validStateReceiver;
        notifyValidStateReceiver();
    }
    /**
     * Initialised before any subclass constructor body runs, so listeners that fire while a
     * subclass is being built never see a null receiver.
     */
    private Receiver<Boolean> validStateReceiver = NoReceiver.create();

    /**
     * Validity is recomputed on each call rather than cached, so it reflects the selection or
     * input at that moment.
     */
    protected final void notifyValidStateReceiver() {
        validStateReceiver.handle(isInputValid());
    }

    /**
     * Wraps a ProjectItemSelector limited to Salesforce connectors: valid means something is
     * selected, and leaving requires pending edits to save.
     */
    private static class ProjectConnectors extends ConnectorSelector {
        public ProjectConnectors(
            final EntityExplorerSupport entityExplSupport,
            final EditorPanel editorPanel)
        {
            connectorSelector = createSelector(entityExplSupport, editorPanel);
            // Runs only after the field is assigned, because a selection event reaches the
            // listener, which reads connectorSelector through getSelectedConnector.
            connectorSelector.selectOnlyAvailableItem();
        }

        private ProjectItemSelector<SalesforceConnector> createSelector(
            final EntityExplorerSupport entityExplSupport,
            final EditorPanel editorPanel)
        {
            final ProjectItemSelector<SalesforceConnector> selector =
                new ProjectItemSelector<SalesforceConnector>(
                    SalesforceConnector.class, EntityType.SalesforceConnector, entityExplSupport, editorPanel);

            // Each selection change re-evaluates validity, so the continue action follows whether
            // a connector is chosen.
            selector.addSelectionListener(new SelectionListener() {
                public void selectionChanged(final SelectionChangedEvent e) {
                    notifyValidStateReceiver();
                }
            });

            selector.setSelectorLabel("Select or create a Salesforce Org:");

            return selector;
        }

        @Override
        public void dispose() {
            connectorSelector.dispose();
        }

        @Override
        public void decorate(final UiCanvas uiCanvas) {
            connectorSelector.decorate(uiCanvas);
        }

        @Override
        public void requestFocus() {
            connectorSelector.requestFocus();
        }

        @Override
        public SalesforceConnector getSelectedConnector() {
            return connectorSelector.getSelectedItem();
        }

        @Override
        public void setSelectedConnector(SalesforceConnectorId connectorId) {
            final SalesforceConnector selectedConnector = connectorSelector.getSelectedItem();

            // Objects.equal handles null on either side; the selector is only touched when the ids
            // differ, e.g. a null id with nothing selected changes nothing, while a null id with a
            // connector selected passes null on.
            if (!Objects.equal(connectorId, selectedConnector == null ? null : selectedConnector.getID()))
                connectorSelector.setSelectedItemId(connectorId);
        }

        @Override
        public void editConnector(SalesforceConnector connector) {
            connectorSelector.openEditorFor(connector);
        }

        @Override
        public boolean isInputValid() {
            return getSelectedConnector() != null;
        }

        @Override
        public boolean allowsRemoval() {
            // A false result from save makes LeavePageWorker skip reading the selection and stay
            // on the page.
            return connectorSelector.save();
        }

        private final ProjectItemSelector<SalesforceConnector> connectorSelector;
    }

    /**
     * Edits one connector named "New Connector" in a SalesforceConnectorPanel whose name field is
     * hidden.
     */
    private static class NewConnector extends ConnectorSelector {
        public NewConnector(
            final ApplicationWindow appWin,
            final SalesforceConnectionFactory connectionFactory)
        {
            this.appWin = appWin;
            newConnector = new SalesforceConnector("New Connector");
            newConnector.setTransient(true);
            // Must follow the newConnector assignment, since createNewConnectorPanel builds the
            // panel around that field.
            newConnectorPanel = createNewConnectorPanel(appWin, connectionFactory);
        }

        private SalesforceConnectorPanel createNewConnectorPanel(
            final ApplicationWindow appWin, final SalesforceConnectionFactory connectionFactory)
        {
            final SalesforceConnectorPanel panel = new SalesforceConnectorPanel(appWin, newConnector);
            // The test action keeps this panel so it reads the org details entered at the time of
            // each test.
            panel.setTestConnectionAction(new TestConnectionAction(connectionFactory, panel));
            panel.setIncludeNameField(false);
            panel.addInputChangeListener(new InputChangeListener() {
                public void inputChanged(final InputChangeEvent e) {
                    notifyValidStateReceiver();
                }
            });

            // The value cache bean is optional; when the application returns null the panel runs
            // without one.
            ValueCache cache = Application.getBean("Sfdc.Connector.ValueCache", ValueCache.class);
            if (cache != null) {
                panel.setCache(cache);
            }

            panel.display();

            return panel;
        }

        @Override
        public void decorate(final UiCanvas uiCanvas) {
            uiCanvas.display(newConnectorPanel.getUi());
        }

        @Override
        public void requestFocus() {
            newConnectorPanel.setInitialFocus();
        }

        @Override
        public void dispose() {
            newConnectorPanel.dispose();
        }

        @Override
        public SalesforceConnector getSelectedConnector() {
            try {
                // Each call writes the panel's current input into the same newConnector instance.
                newConnectorPanel.apply();
            }
            catch (IntegrationDataPanelException e) {
                // A rejected input only shows a non-blocking alert; the method still returns
                // newConnector, so the result is never null.
                NonBlockingAlert.error(appWin.getFrame(), e.getMessage(), "Error");
            }

            return newConnector;
        }

        @Override
        public boolean isInputValid() {
            // Validity is the panel's own input check.
            return newConnectorPanel.isInputValid();
        }

        private final SalesforceConnectorPanel newConnectorPanel;
        private final SalesforceConnector newConnector;
        private final ApplicationWindow appWin;
    }
}
