/*
 * Supplies the fixed identifier "run_sfdc_delete", the label "Run Delete" and the SalesforceDelete
 * entity class to the generic Salesforce wizard run-item factory, passing the window and operation
 * runner factory through unchanged.
 */
package com.alrania.integration.client.ui.sfdc.delete;

import com.alrania.integration.client.ui.sfdc.action.RunSfdcWizardItemFactory;
import com.alrania.integration.data.entity.SalesforceDelete;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;

public final class RunDeleteItemFactory extends RunSfdcWizardItemFactory<SalesforceDelete> {

	public RunDeleteItemFactory(ApplicationWindow window,
			OperationRunnerFactory operationRunnerFactory) {
		super("run_sfdc_delete", "Run Delete", window, SalesforceDelete.class,
				operationRunnerFactory);
	}
}
