/*
 * Registers the wizard item that runs a SalesforceUpsert operation, handing the parent a fixed id,
 * the label "Run Upsert", the entity class and the runner factory it was given.
 */
package com.alrania.integration.client.ui.sfdc.ucu;

import com.alrania.integration.client.ui.sfdc.action.RunSfdcWizardItemFactory;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceUpsert;

public final class RunUpsertItemFactory extends RunSfdcWizardItemFactory<SalesforceUpsert> {
    public RunUpsertItemFactory(final ApplicationWindow window, final OperationRunnerFactory runnerFactory) {
        super("run_sfdc_upsert", "Run Upsert", window, SalesforceUpsert.class, runnerFactory);
    }
}
