/*
 * Holds immutable per-batch record tallies for sent, processed, success and failure records, each
 * checked as not negative, with value equality over all four. add sums two tallies field by field
 * into a new instance.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Objects;

import org.alrania.system.ArgCheck;

public final class RecordCounts {

    public static final RecordCounts ZERO = new RecordCounts(0, 0, 0, 0);

    /**
     * DONEDUMMY holds one sent, processed and successful record and no failures.
     */
    public static final RecordCounts DONEDUMMY = new RecordCounts(1, 1, 1, 0);

    /**
     * Builds counts where no sent record has been processed yet: notProcessed(50) gives 50 sent
     * and 0 in the other three fields.
     */
    public static RecordCounts notProcessed(final int sent) {
        return new RecordCounts(sent, 0, 0, 0);
    }

    public final int sent;

    public final int processed;

    public final int success;

    public final int failure;

    public RecordCounts(final int sent, final int processed, final int success, final int failure) {
        this.sent = ArgCheck.checkNotNegative(sent);
        this.processed = ArgCheck.checkNotNegative(processed);
        this.success = ArgCheck.checkNotNegative(success);
        this.failure = ArgCheck.checkNotNegative(failure);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(sent, processed, success, failure);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RecordCounts) {
            final RecordCounts that = (RecordCounts) obj;
            return sent == that.sent && processed == that.processed && success == that.success
                    && failure == that.failure;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // The sent count is labelled total in the output.
        return Objects.toStringHelper(this)
                .add("total", sent)
                .add("processed", processed)
                .add("success", success)
                .add("failure", failure)
                .toString();
    }

    /**
     * Neither operand changes; (10, 8, 7, 1) plus (5, 5, 5, 0) gives (15, 13, 12, 1).
     */
    public RecordCounts add(final RecordCounts that) {
        return new RecordCounts(
                sent + that.sent,
                processed + that.processed,
                success + that.success,
                failure + that.failure);
    }
}
