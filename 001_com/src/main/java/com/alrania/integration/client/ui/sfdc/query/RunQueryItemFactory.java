/*
 * Registers the "Run Query" action for Salesforce queries by passing the action id, label and
 * SalesforceQuery entity class to the shared Salesforce run-item factory.
 */
package com.alrania.integration.client.ui.sfdc.query;

import com.alrania.integration.client.ui.sfdc.action.RunSfdcWizardItemFactory;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceQuery;

public final class RunQueryItemFactory extends RunSfdcWizardItemFactory<SalesforceQuery> {

    public RunQueryItemFactory(ApplicationWindow window, OperationRunnerFactory operationRunnerFactory) {
        super("run_sfdc_query", "Run Query", window, SalesforceQuery.class, operationRunnerFactory);
    }
}
