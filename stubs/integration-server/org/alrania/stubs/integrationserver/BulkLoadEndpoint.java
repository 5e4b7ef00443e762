/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_bulkload_infoprovider
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.alrania.integration.common.server.ServerConversionUtils;

import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.BulkLoadInfoProvider;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsBatch;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsBulkLoadInstance;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsBulkLoadInstanceId;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsInstanceFilter;
import com.alrania.integration.server.implementation.webservice.bulkloadinfo.client.WsRecordOfSentBatch;

/**
 * The instances of a Salesforce bulk process: the recorded runs of the operations that have it in
 * their pipeline ({@link OperationRuns}), newest first. The stand-in reaches no Salesforce: a run
 * sends its source data as one batch, whose records all succeed, under job and batch ids made from
 * the run's instance id.
 */
public final class BulkLoadEndpoint extends Endpoint implements BulkLoadInfoProvider {

    /** The status of a completed batch (106's BatchStatus, by its ordinal). */
    private static final int COMPLETED = 2;

    public BulkLoadEndpoint() {
        super("konga_bulkload_infoprovider", "urn:com.alrania.integration.server.implementation.webservice.bulkloadinfo.BulkLoadInfoProvider",
                WsInstanceFilter.class, WsBulkLoadInstanceId.class, WsBulkLoadInstance.class, WsBatch.class,
                WsRecordOfSentBatch.class);
    }

    @Override
    public WsBulkLoadInstance[] listInstances(String user, String password, WsInstanceFilter filter) throws RemoteException {
        authenticate(user, password);
        Date start = date(filter.getStartDate());
        Date end = date(filter.getEndDate());
        List<WsBulkLoadInstance> instances = new ArrayList<WsBulkLoadInstance>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            List<OperationRuns.Run> newestFirst = runs.all();
            Collections.reverse(newestFirst);
            for (OperationRuns.Run run : newestFirst) {
                if (!filter.getBulkLoadGuid().equals(run.bulkLoadGuid) || run.started == null
                        || (start != null && run.started.before(start)) || (end != null && run.started.after(end))
                        || (filter.getMaxRecords() > 0 && instances.size() >= filter.getMaxRecords())) {
                    continue;
                }
                WsBulkLoadInstance instance = new WsBulkLoadInstance();
                instance.setId(new WsBulkLoadInstanceId(run.bulkLoadGuid, run.id));
                instance.setStartTime(ServerConversionUtils.toServerDateFormat(run.started));
                instance.setEndTime(run.isDone() ? ServerConversionUtils.toServerDateFormat(run.statusTime) : null);
                instance.setJobId(String.format("750%012d", run.id));
                instance.setFilePath(String.format("source-%d.txt", run.id));
                instance.setFileSize(run.sourceBytes());
                instance.setStartPos(0);
                instance.setLastOperationInstanceId(run.id);
                instance.setSuccessRecords(run.status == OperationRuns.SUCCESS ? run.sourceRecords() : 0);
                instance.setFailureRecords(0);
                instances.add(instance);
            }
        }
        return instances.toArray(new WsBulkLoadInstance[0]);
    }

    @Override
    public WsRecordOfSentBatch[] listBatches(String user, String password, WsBulkLoadInstanceId instanceId)
            throws RemoteException {
        authenticate(user, password);
        List<WsRecordOfSentBatch> batches = new ArrayList<WsRecordOfSentBatch>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            for (OperationRuns.Run run : runs.all()) {
                if (run.id == instanceId.getOperationInstanceId() && instanceId.getBulkLoadGuid().equals(run.bulkLoadGuid)
                        && run.status == OperationRuns.SUCCESS) {
                    int records = (int) run.sourceRecords();
                    WsBatch batch = new WsBatch();
                    batch.setSalesforceId(String.format("751%012d", run.id));
                    batch.setStatus(COMPLETED);
                    batch.setStartPos(0);
                    batch.setEndPos(run.sourceBytes());
                    batch.setNumberOfRecords(records);
                    batch.setProcessedRecords(records);
                    batch.setSuccessRecords(records);
                    batch.setFailureRecords(0);
                    WsRecordOfSentBatch sent = new WsRecordOfSentBatch();
                    sent.setInstanceId(instanceId);
                    sent.setBatch(batch);
                    sent.setTimeSent(ServerConversionUtils.toServerDateFormat(run.started));
                    batches.add(sent);
                }
            }
        }
        return batches.toArray(new WsRecordOfSentBatch[0]);
    }

    private static Date date(String text) {
        return text == null || text.isEmpty() ? null : ServerConversionUtils.fromServerDateFormat(text);
    }
}
