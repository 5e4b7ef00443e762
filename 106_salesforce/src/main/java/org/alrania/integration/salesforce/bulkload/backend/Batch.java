/*
 * Holds one batch as an immutable value: its id string, its status, the byte range of the source
 * file it covered and its record counts. Position and byte getters read from the SectionOfFile,
 * count getters read from the RecordCounts, and identity rests on the id alone, so a Batch can key
 * hash collections.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;

public final class Batch {

    public final String salesforceId;

    private final SectionOfFile sectionOfFile;

    private final RecordCounts recordCounts;

    private final BatchStatus status;

    public Batch(final String salesforceId, final BatchStatus status,
            final SectionOfFile sectionOfFile, final RecordCounts recordCounts) {
        // All four arguments are checked at construction, so the getters below never meet a null
        // field.
        this.salesforceId = ArgCheck.checkNotEmpty(salesforceId);
        this.status = Preconditions.checkNotNull(status);
        this.sectionOfFile = Preconditions.checkNotNull(sectionOfFile);
        this.recordCounts = Preconditions.checkNotNull(recordCounts);
    }

    public BatchStatus getStatus() {
        return status;
    }

    public long getStartPosition() {
        return sectionOfFile.startPos;
    }

    public long getEndPosition() {
        return sectionOfFile.endPos;
    }

    /**
     * Counts both ends of the section, so a section from 100 to 199 reports 100 bytes.
     */
    public long getBytesSent() {
        return sectionOfFile.sizeInBytes();
    }

    public int getNumberOfRecordsSent() {
        return recordCounts.sent;
    }

    public int getNumberOfProcessedRecords() {
        return recordCounts.processed;
    }

    public int getNumberOfSuccessRecords() {
        return recordCounts.success;
    }

    public int getNumberOfFailedRecords() {
        return recordCounts.failure;
    }

    /**
     * Two batches with the same id are equal even when their status, section or counts differ;
     * hashCode follows the same single field.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Batch)) {
            return false;
        }
        @SuppressWarnings("TypeMayBeWeakened")
        final Batch that = (Batch) obj;
        return that.salesforceId.equals(salesforceId);
    }

    @Override
    public int hashCode() {
        return salesforceId.hashCode();
    }

    @Override
    public String toString() {
        return String.format("Batch ID: %s, file section: %s, record counts: %s",
                salesforceId, sectionOfFile, recordCounts);
    }
}
