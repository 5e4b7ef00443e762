/*
 * Registers the wizard item that runs a SalesforceUpdate operation, handing the parent a fixed id,
 * the label "Run Update", the entity class and the runner factory it was given.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import com.alrania.integration.client.ui.sfdc.action.RunSfdcWizardItemFactory;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceUpdate;

public final class RunUpdateItemFactory extends RunSfdcWizardItemFactory<SalesforceUpdate> {
    public RunUpdateItemFactory(final ApplicationWindow window, final OperationRunnerFactory runnerFactory) {
        super("run_sfdc_update", "Run Update", window, SalesforceUpdate.class, runnerFactory);
    }
}
