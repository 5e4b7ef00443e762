/*
 * Tracks one run of a bulk load: its id, start and end times, job id, file path, the batches sent
 * so far, success and failure totals, and the success and failure result files. Every public
 * method except getFile is synchronized on the instance, so threads reading and writing it see a
 * consistent state. Dates are kept as milliseconds and returned as new Date objects, and the batch
 * list is copied in and out. getPercentageSent combines the file statistics with the byte sizes of
 * the recorded batches to report progress.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.EnumMap;
import java.util.List;

import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.common.server.file.OperationFileOwner;
import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;

public final class BulkLoadInstance implements OperationFileOwner {

    private final BulkLoadInstanceId id;

    /**
     * Kept as epoch milliseconds so a caller's later change to its Date does not alter them;
     * endTime is null until setEndTime gives a date.
     */
    private final long startTime;
    private Long endTime;

    private Long lastOperationInstanceId;

    private String jobId;
    private String filePath;

    private FileStats fileStats;

    /**
     * Null until setBatches runs, which getPercentageSent reads as progress unknown.
     */
    private List<RecordOfSentBatch> batches;

    private SuccessAndFailureCounts successAndFailureCounts = SuccessAndFailureCounts.ZERO;

    private final EnumMap<FileCategory, OperationFile> files = Maps.newEnumMap(FileCategory.class);

    public BulkLoadInstance(final BulkLoadInstanceId id, final Date startTime) {
        this.id = Preconditions.checkNotNull(id);
        // A null startTime throws NullPointerException here.
        this.startTime = startTime.getTime();
    }

    public synchronized BulkLoadInstanceId getId() {
        return id;
    }

    public synchronized SalesforceBulkLoadId getBulkloadGuid() {
        return id.getBulkloadGuid();
    }

    public synchronized long getOperationInstanceId() {
        return id.getOperationInstanceId();
    }

    public synchronized Date getStartTime() {
        return new Date(startTime);
    }

    public synchronized Long getLastOperationInstanceId() {
        return lastOperationInstanceId;
    }

    public synchronized void setLastOperationInstanceId(final Long lastOperationInstanceId) {
        this.lastOperationInstanceId = lastOperationInstanceId;
    }

    public synchronized String getJobId() {
        return jobId;
    }

    public synchronized void setJobId(final String jobId) {
        // Null clears the job id, while an empty string is rejected with IllegalArgumentException.
        Preconditions.checkArgument(jobId == null || !jobId.isEmpty(), "jobId must be either null, or not empty");
        this.jobId = jobId;
    }

    public synchronized Date getEndTime() {
        return endTime == null ? null : new Date(endTime);
    }

    public synchronized void setEndTime(final Date date) {
        this.endTime = date == null ? null : date.getTime();
    }

    public synchronized String getFilePath() {
        return filePath;
    }

    public synchronized void setFilePath(final String filePath) {
        Preconditions.checkArgument(filePath == null || !filePath.isEmpty(), "filePath must be either null, or not empty");
        this.filePath = filePath;
    }

    public synchronized FileStats getFileStats() {
        return fileStats;
    }

    public synchronized void setFileStats(final FileStats fileStats) {
        this.fileStats = fileStats;
    }

    public synchronized List<RecordOfSentBatch> getBatches() {
        // Returns a new list on each call, empty when no batches are set, so changes to it never
        // reach this instance.
        final List<RecordOfSentBatch> ret = Lists.newArrayList();
        if (batches != null) {
            ret.addAll(batches);
        }
        return ret;
    }

    /**
     * Replaces the recorded batches with a copy of the given list.
     */
    public synchronized void setBatches(final List<RecordOfSentBatch> batches) {
        Preconditions.checkNotNull(batches, "batches");

        this.batches = Lists.newArrayList(batches);
    }

    /**
     * Returns the percentage of the file that has been sent,
     * 100 if there is nothing to send,
     * or null if unknown.
     */
    public synchronized Double getPercentageSent() {
        if (fileStats == null || batches == null) {
            return null;
        }
        // Only bytes from startPos onward count: fileSize 5000 and startPos 1000 give 4000 bytes
        // to send.
        final long fileSize = fileStats.fileSize - fileStats.startPos;
        if (fileSize == 0) {
            return 100d;
        }

        // Batches covering 1000 to 2999 add 2000 bytes, giving 100 * 2000 / 4000 = 50 percent; the
        // arithmetic is done in double because 100d comes first.
        final long bytesSent = countBytesSent();
        final double percentComplete = 100d * bytesSent / fileSize;

        // capped at 100
        return Math.min(100, percentComplete);
    }

    /**
     * Called only from getPercentageSent, with the lock held and batches already checked non-null.
     */
    private long countBytesSent() {
        long ret = 0;
        for (final RecordOfSentBatch batch : batches) {
            ret += batch.getBytesSent();
        }
        return ret;
    }

    public synchronized SuccessAndFailureCounts getSuccessAndFailureCounts() {
        return successAndFailureCounts;
    }

    /**
     * Null is rejected, so the field always holds a value, ZERO until first set.
     */
    public synchronized void setSuccessAndFailureCounts(final SuccessAndFailureCounts successAndFailureCounts) {
        this.successAndFailureCounts = Preconditions.checkNotNull(successAndFailureCounts);
    }

    public synchronized void setSuccessFile(final OperationFile file) {
        storeFile(FileCategory.SFDC_SUCCESS, file);
    }

    /**
     * A null file removes the category; with assertions enabled, a file whose own category differs
     * fails the assert.
     */
    private void storeFile(final FileCategory category, final OperationFile file) {
        if (file != null) {
            assert file.getCategory() == category;
            files.put(category, file);
        } else {
            files.remove(category);
        }
    }

    public synchronized void setFailureFile(final OperationFile file) {
        storeFile(FileCategory.SFDC_FAILURE, file);
    }

    @Override
    public synchronized boolean hasFile(final FileCategory category) {
        return files.containsKey(category);
    }

    @SuppressWarnings("unchecked")
    @Override
    public OperationFile getFile(final FileCategory category) {
        return files.get(category);
    }
}
