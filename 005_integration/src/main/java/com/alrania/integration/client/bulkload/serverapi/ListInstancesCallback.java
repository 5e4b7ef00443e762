/*
 * Receives the bulk load instances that match a filter, as requested through listInstances on the
 * info provider.
 */
package com.alrania.integration.client.bulkload.serverapi;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;

public interface ListInstancesCallback extends ServerCallback {

    void gotInstances(List<BulkLoadInstance> instances);

}
