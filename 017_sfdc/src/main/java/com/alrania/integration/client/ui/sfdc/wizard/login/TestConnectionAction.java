/*
 * Swing action behind the connector panel's test button. When triggered, it reads the org
 * identifier currently entered in the panel, submits a TestConnectionJob using a tester built once
 * from the connection factory, and hands the result to a displayer attached to the panel's UI. No
 * progress dialog is shown.
 */
package com.alrania.integration.client.ui.sfdc.wizard.login;

import com.alrania.integration.client.ui.sfdc.connector.DefaultTestConnectionResultDisplayer;
import com.alrania.integration.client.ui.sfdc.connector.TestConnectionJob;
import com.alrania.integration.client.ui.sfdc.connector.page.SalesforceConnectorPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SalesforceConnectionTester;

final class TestConnectionAction extends AbstractAction {
    public TestConnectionAction(
        final SalesforceConnectionFactory connectionFactory,
        final SalesforceConnectorPanel panel)
    {
        super("&Test Salesforce Login", ClientIcons.TEST_CONNECTION_16);
        // One tester is created per action and reused for every test run.
        this.tester = new SalesforceConnectionTester(connectionFactory);
        this.panel = panel;
        // Extra icon sizes are stored under custom keys alongside the standard small icon.
        putValue("KongaMediumIconKey", ClientIcons.TEST_CONNECTION_24);
        putValue("SwingLargeIconKey", ClientIcons.TEST_CONNECTION_32);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The test is deferred to a later event-queue pass, so the org identifier is read then
        // rather than at the click.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                testConnection();
            }
        });
    }

    private void testConnection() {
        final TestConnectionJob worker = createWorker();
        worker.submit();
    }

    private TestConnectionJob createWorker() {
        // Read fresh for each test, so edits made since the previous test are used.
        final OrgIdentifier orgIdentifier = panel.getOrgIdentifier();
        final TestConnectionJob worker = new TestConnectionJob(tester, orgIdentifier);
        worker.setResultReceiver(new DefaultTestConnectionResultDisplayer(panel.getUi()));
        // Results go only to the displayer on the panel, without a progress dialog.
        worker.setUseProgressDialog(false);
        return worker;
    }

    private final SalesforceConnectionTester tester;
    private final SalesforceConnectorPanel panel;
}
