/*
 * Tests the login settings of the active Salesforce connector. Running the action queues the test
 * on the AWT event queue, where it runs directly, or through the save gate when one is set. The
 * test builds a TestConnectionJob whose ResultHandler first records the outcome on the connector,
 * saving it when its status changed, and then shows the result in a dialog over the window's
 * frame.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.core.action.EntityPageSaveGate;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnectionTester;
import org.alrania.system.callback.Receiver;

/**
 * Tests the connection settings for a {@link SalesforceConnector}. Works by executing a {@link
 * TestConnectionJob} worker and displays the result to the user.
 */
public final class TestSalesforceConnectionAction extends
        AbstractSingleActiveObjectAction<SalesforceConnector> {

    public static final String ID = "action.ic.TestSalesforceConnection";

    private final ApplicationWindow window;
    private final SalesforceConnectionTester connectionTester;
    /**
     * Optional and set after construction; while it is null, tests run without passing through a
     * gate.
     */
    private EntityPageSaveGate saveGate;

    /**
     * Constructor
     *
     * @param window the application window that displays the test results when the job completes
     * @param connectionTester the worker for the job that contacts the Salesforce server to test the
     *            connection
     */
    public TestSalesforceConnectionAction(ApplicationWindow window,
            SalesforceConnectionTester connectionTester) {
        // Ties the action to the window's active-object service and restricts it to
        // SalesforceConnector objects, with the given label and the 16-pixel icon.
        super(ID,
              window.getActiveObjectService(),
              "&Test Salesforce Login",
              ClientIcons.TEST_CONNECTION_16,
              SalesforceConnector.class);
        this.window = window;
        this.connectionTester = connectionTester;
        putValue(SHORT_DESCRIPTION, "Tests the Salesforce connection");
        putValue("KongaMediumIconKey", ClientIcons.TEST_CONNECTION_24);
        putValue("SwingLargeIconKey", ClientIcons.TEST_CONNECTION_32);
    }

    public void setSaveGate(EntityPageSaveGate saveGate) {
        this.saveGate = saveGate;
    }

    @Override
    protected void runOnObject(final SalesforceConnector object) {
        // Deferred to a later pass of the event queue
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                testConnection(object);
            }
        });
    }

    private void testConnection(SalesforceConnector connector) {
        // Only the Runnable is built here; the job itself is created when the Runnable runs.
        Runnable job = getJob(connector);
        if (saveGate == null) {
            job.run();
        } else {
            saveGate.runInCallingThread(connector, job);
        }
    }

    private Runnable getJob(final SalesforceConnector connector) {
        return new Runnable() {
            public void run() {
                // Reading the org identifier inside run means the job uses the connector's
                // settings as they are when the gate runs it, not as they were when the action
                // fired.
                createWorker(connector).submit();
            }
        };
    }

    private TestConnectionJob createWorker(SalesforceConnector connector) {
        OrgIdentifier orgId = connector.getOrgIdentifier();

        TestConnectionJob job = new TestConnectionJob(connectionTester, orgId);
        job.setResultReceiver(createResultHandler(connector));
        // Exceptions that escape the job go to a logging handler keyed on this action's class, and
        // no progress dialog is shown.
        job.setUncaughtExceptionHandler(LoggingExceptionHandler.attention(getClass()));
        job.setUseProgressDialog(false);
        return job;
    }

    private ResultHandler createResultHandler(SalesforceConnector connector) {
        DefaultTestConnectionResultDisplayer displayer = new DefaultTestConnectionResultDisplayer(window.getFrame());
        return new ResultHandler(connector, displayer);
    }



    private static class ResultHandler implements Receiver<ConnectionResult> {

        private final SalesforceConnector connector;
        private final Receiver<ConnectionResult> resultDisplayer;

        public ResultHandler(SalesforceConnector connector,
                Receiver<ConnectionResult> resultDisplayer) {
            this.connector = connector;
            this.resultDisplayer = resultDisplayer;
        }

        @Override
        public void handle(ConnectionResult result) {
            // The finally block makes sure the dialog is shown even if updating or saving the
            // connector throws.
            try {
                updateConnector(result);
            } finally {
                resultDisplayer.handle(result);
            }
        }

        private void updateConnector(ConnectionResult result) {
            // Saves only when updateConnectionStatus returns true; a false result causes no save.
            if (connector.updateConnectionStatus(result)) {
                saveConnector();
            }
        }

        private void saveConnector() {
            try {
                connector.save();
            } catch (InterchangeSavingException e) {
                ErrorLog.log(getClass(),
                             "Failed to save the updated connection status for " +
                                "the Salesforce Org " + connector.getName(), e);
            }
        }

    }

}
