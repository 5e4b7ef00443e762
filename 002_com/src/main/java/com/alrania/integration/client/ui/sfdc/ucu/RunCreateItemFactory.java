/*
 * Registers the wizard item that runs a SalesforceCreate operation, handing the parent a fixed id,
 * the label "Run Insert", the entity class and the runner factory it was given.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import com.alrania.integration.client.ui.sfdc.action.RunSfdcWizardItemFactory;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceCreate;

public final class RunCreateItemFactory extends RunSfdcWizardItemFactory<SalesforceCreate> {
    public RunCreateItemFactory(final ApplicationWindow window, final OperationRunnerFactory runnerFactory) {
        super("run_sfdc_create", "Run Insert", window, SalesforceCreate.class, runnerFactory);
    }
}
