/*
 * Carries one batch's mutable state as read for a job: ids, status, a status message, record
 * counters and the byte range it covered. Each constructor sets ids, the processed count and
 * positions through init, then parses the status from text or from a stored ordinal. Setters
 * update the counters as results arrive, and getRecordCounts turns them into the immutable
 * RecordCounts used by Batch.
 */
package org.alrania.integration.salesforce.bulkload.backend;

public class BulkLoadBatchInfo {
    private BatchStatus statusEnum;
    private String JobId;
    private String BatchId;
    private String statusMessage;

    private long numberOfRecordsSent;
    private long numberRecordsProcessed;
    private long failureRecords;
    private long successRecords;

    private long start_pos;
    private long end_pos;

    /**
     * Longest message kept; longer text is cut to this many characters with "..." added.
     */
    private final static int statusMessageColumnLength = 4000;

    public BulkLoadBatchInfo(String jobID, String BatchID, String status, long numRecordsProcessed, long start_pos, long end_pos) {
        init(jobID, BatchID, numRecordsProcessed, start_pos, end_pos);
        // Unknown status text becomes NOTPROCESSED through BatchStatus.ConvertToEnum.
        this.statusEnum = BatchStatus.ConvertToEnum(status);
    }

    public BulkLoadBatchInfo(String jobID, String BatchID, int status, long numRecordsProcessed, long start_pos, long end_pos) {
        init(jobID, BatchID, numRecordsProcessed, start_pos, end_pos);
        this.statusEnum = BatchStatus.ConvertToEnum(status);
    }

    private void init(String jobID, String BatchID, long numRecordsProcessed, long start_pos, long end_pos) {
        this.JobId = jobID;
        this.BatchId = BatchID;
        this.numberRecordsProcessed = numRecordsProcessed;
        // Starts empty rather than null, while the sent, success and failure counters stay at zero
        // until their setters run.
        this.statusMessage = "";
        this.start_pos = start_pos;
        this.end_pos = end_pos;
    }

    public String getJobId() {
        return this.JobId;
    }

    public String getBatchId() {
        return this.BatchId;
    }

    public String getstatusMessage() {
        return this.statusMessage;
    }

    public void setStatusEnum(BatchStatus newstatusEnum) {
        this.statusEnum = newstatusEnum;
    }

    public void setStatusMessage(String newstatusMessage) {
        // A 4500-character message is stored as its first 4000 characters plus "...", 4003 in all;
        // a null message throws NullPointerException on length().
        if (newstatusMessage.length() > statusMessageColumnLength) {
            this.statusMessage = newstatusMessage.substring(0, statusMessageColumnLength) + "...";
        } else {
            this.statusMessage = newstatusMessage;
        }
    }

    public void setNumberRecordsProcessed(long numberOfRecords) {
        this.numberRecordsProcessed = numberOfRecords;
    }

    public long getNumberRecordsProcessed() {
        return this.numberRecordsProcessed;
    }

    public BatchStatus getStatusEnum() {
        return statusEnum;
    }

    public void setStartPos(long pos) {
        this.start_pos = pos;
    }

    public void setEndPos(long pos) {
        this.end_pos = pos;
    }

    public long getStartPos() {
        return this.start_pos;
    }

    public long getEndPos() {
        return this.end_pos;
    }

    /**
     * True for COMPLETED, FAILED and NOTPROCESSED.
     */
    public boolean isDone() {
        return statusEnum != BatchStatus.QUEUED && statusEnum != BatchStatus.INPROGRESS;
    }

    public void setSuccessRecords(long numberSuccessRecords) {
        this.successRecords = numberSuccessRecords;
    }

    public long getSuccessRecords() {
        return this.successRecords;
    }

    public void setFailureRecords(long numberFailureRecords) {
        this.failureRecords = numberFailureRecords;
    }

    public long getFailureRecords() {
        return this.failureRecords;
    }

    public long getNumberOfRecordsSent() {
        return this.numberOfRecordsSent;
    }

    public void setNumberOfRecordsSent(long numRecordsSent) {
        this.numberOfRecordsSent = numRecordsSent;
    }

    public RecordCounts getRecordCounts() {
        // Each long counter is narrowed to int by a cast before the RecordCounts constructor
        // checks it.
        final int sent = (int) numberOfRecordsSent;

        final int processed;
        // For FAILED or NOTPROCESSED the processed count is set equal to sent, so a failed batch
        // of 200 sent records reports 200 processed whatever the stored counter holds.
        if (statusEnum == BatchStatus.FAILED || statusEnum == BatchStatus.NOTPROCESSED) {
            // treat failed batches as 100% processed
            processed = sent;
        } else {
            processed = (int) numberRecordsProcessed;
        }

        return new RecordCounts(sent, processed, (int) successRecords, (int) failureRecords);
    }
}
