/*
 * Refresh job for NetSuite functions that, when a query helper is present, regenerates and saves
 * the query XML before running the base refresh.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import org.alrania.integration.client.ui.connector.RefreshFunctionJob;
import org.alrania.integration.client.ui.connector.netsuite.search.NetSuiteQueryHelper;

public class RefreshNetSuiteFunctionJob extends RefreshFunctionJob {

    private final NetSuiteQueryHelper helper;

    public RefreshNetSuiteFunctionJob(RefreshFunctionJob job) {
        this(job, null);
    }

    public RefreshNetSuiteFunctionJob(RefreshFunctionJob job, NetSuiteQueryHelper help) {
        super(job);
        helper = help;
    }

    @Override
    public Void call() throws Exception {
        // With no helper, as for non-query functions, only the base refresh runs.
        if (helper != null) {
            helper.refreshQueryXml();
            // Saved before super.call(), so the regenerated XML is persisted before the base
            // refresh starts.
            save();
        }
        return super.call();
    }
}
