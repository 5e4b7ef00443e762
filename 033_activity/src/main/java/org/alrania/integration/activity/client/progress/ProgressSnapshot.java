/*
 * Immutable progress report for one section of work: a message, a percentage and an optional
 * estimated end time. The constructor normalises its input so that the getters keep the contracts
 * in their own comments.
 */
package org.alrania.integration.activity.client.progress;

import com.google.common.base.Preconditions;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.alrania.system.ArgCheck;

public final class ProgressSnapshot {

    private final String section;
    private final String message;
    private final int percentageDone;
    private final Date estimatedEndTime;

    public ProgressSnapshot(
            final String section,
            final String message,
            final int percentageDone,
            final Date estimatedEndTime) {

        Preconditions.checkArgument(StringUtils.isNotEmpty(section), "Must provide a section");
        // The range starts at -1 so that callers can pass the "not known" value described on
        // getPercentageDone; a section that is null or empty fails before this check.
        ArgCheck.checkInRange(percentageDone, -1, 100, "percentageDone");

        // The value is capped at 100, so for example 100 is stored as 100.
        final int trimmedPercentageDone = Math.min(percentageDone, 100);

        this.section = section;
        // Turning null into an empty string is what lets getMessage promise a non-null result.
        this.message = message == null ? "" : message;
        this.percentageDone = trimmedPercentageDone;
        // Date is mutable, so it is copied both here and in the getter; a caller that later
        // changes its Date cannot change the stored end time.
        this.estimatedEndTime = copy(estimatedEndTime);
    }

    private static Date copy(final Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    public String getSection() {
        return section;
    }

    /** Never null. */
    public String getMessage() {
        return message;
    }

    /** <code>-1</code> if percentage is not known. */
    public int getPercentageDone() {
        return percentageDone;
    }

    /** May be null. */
    public Date getEstimatedEndTime() {
        return copy(estimatedEndTime);
    }
}
