package com.alrania.integration.client.bulkload.serverapi;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstanceFilter;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstanceId;

/**
 * This component is responsible for getting informative data about Bulk Loads (e.g. the list of
 * instances, batches, etc) from the server. The results are delivered to the given callbacks.
 */
public interface BulkLoadInfoProvider extends ServerCall {

    /**
     * Fetches the instances that match the filter and hands the list to the callback's
     * gotInstances.
     */
    public void listInstances(BulkLoadInstanceFilter filter, ListInstancesCallback callback);

    /**
     * Fetches the batches sent for one instance and delivers them through gotBatches.
     */
    public void listBatches(BulkLoadInstanceId id, ListBatchesCallback callback);

}
