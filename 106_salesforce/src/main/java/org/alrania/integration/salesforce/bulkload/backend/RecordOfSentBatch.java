/*
 * Pairs a Batch with the instance that sent it and the time it was sent, and passes status, record
 * counts and byte size straight through to that Batch.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Preconditions;

import java.util.Date;

public final class RecordOfSentBatch {

    private final BulkLoadInstanceId instanceId;

    private final Batch batch;

    private final long timeSent;

    public RecordOfSentBatch(final BulkLoadInstanceId instanceId, final Batch batch,
            final Date timeSent) {
        this.instanceId = Preconditions.checkNotNull(instanceId);
        this.batch = Preconditions.checkNotNull(batch);
        // Stored as epoch milliseconds and returned as a new Date; a null timeSent throws
        // NullPointerException here.
        this.timeSent = timeSent.getTime();
    }

    public BulkLoadInstanceId getInstanceId() {
        return instanceId;
    }

    public Batch getBatch() {
        return batch;
    }

    public Date getTimeSent() {
        return new Date(timeSent);
    }

    public BatchStatus getStatus() {
        return batch.getStatus();
    }

    public int getNumberOfRecordsSent() {
        return batch.getNumberOfRecordsSent();
    }

    public int getNumberOfProcessedRecords() {
        return batch.getNumberOfProcessedRecords();
    }

    public int getNumberOfFailedRecords() {
        return batch.getNumberOfFailedRecords();
    }

    /**
     * BulkLoadInstance sums this value over its batches to work out the percentage sent.
     */
    public long getBytesSent() {
        return batch.getBytesSent();
    }
}
