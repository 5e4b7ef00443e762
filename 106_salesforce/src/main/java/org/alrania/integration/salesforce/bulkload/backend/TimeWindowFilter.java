/*
 * Holds optional start and end cutoff times as epoch milliseconds, returning a new Date on each
 * read and null for a missing bound.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import java.util.Date;

public final class TimeWindowFilter {

    /**
     * NONE has neither bound set, so both getters return null.
     */
    public static final TimeWindowFilter NONE = new TimeWindowFilter(null, null);

    private final Long startCutoff;
    private final Long endCutoff;

    public TimeWindowFilter(final Date startCutoff, final Date endCutoff) {
        this.startCutoff = startCutoff == null ? null : startCutoff.getTime();
        this.endCutoff = endCutoff == null ? null : endCutoff.getTime();
    }

    public Date getStartCutoff() {
        return startCutoff == null ? null : new Date(startCutoff);
    }

    public Date getEndCutoff() {
        return endCutoff == null ? null : new Date(endCutoff);
    }
}
