/*
 * Receives the batch records returned for one bulk load instance, as requested through listBatches
 * on the info provider.
 */
package com.alrania.integration.client.bulkload.serverapi;

import java.util.List;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;

public interface ListBatchesCallback extends ServerCallback {

    void gotBatches(List<RecordOfSentBatch> records);

}
