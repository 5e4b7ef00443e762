/*
 * Sets up the generic Salesforce wizard item factory for SalesforceBulkLoad entities under the ID
 * "run_sfdc_bulkload" with the label "Run Bulk Process", and installs a name function that builds
 * a label for each bulk load from its action.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.actions;

import com.google.common.base.Function;
import com.alrania.integration.client.ui.sfdc.action.RunSfdcWizardItemFactory;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.bulkload.BulkAction;

public final class RunBulkLoadItemFactory extends RunSfdcWizardItemFactory<SalesforceBulkLoad>
{
    public RunBulkLoadItemFactory(ApplicationWindow parent, OperationRunnerFactory runnerFactory)
    {
        super("run_sfdc_bulkload", "Run Bulk Process", parent, SalesforceBulkLoad.class, runnerFactory);
        // The name comes from the display name of the action's Salesforce method; for example, a
        // method display name of "Insert" gives "Run Bulk Insert".
        setNameFunction(new Function<SalesforceBulkLoad, String>() {
            @Override
            public String apply(SalesforceBulkLoad bulkLoad)
            {
                BulkAction action = bulkLoad.getAction();
                return "Run Bulk " + action.toSfdcMethod().getDisplayName();
            }
        });
    }
}
