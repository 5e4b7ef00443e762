/*
 * Holds immutable totals of successful and failed records as longs, each passed through
 * ArgCheck.checkNotNegative, with ZERO as the starting value and a labelled toString.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Objects;

import org.alrania.system.ArgCheck;

public final class SuccessAndFailureCounts {

    /**
     * BulkLoadInstance starts with this value, so its totals read zero until set.
     */
    public static final SuccessAndFailureCounts ZERO = new SuccessAndFailureCounts(0, 0);

    public final long successCount;

    public final long failureCount;

    public SuccessAndFailureCounts(final long successCount, final long failureCount) {
        this.successCount = ArgCheck.checkNotNegative(successCount);
        this.failureCount = ArgCheck.checkNotNegative(failureCount);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("success", successCount)
                .add("failure", failureCount)
                .toString();
    }
}
