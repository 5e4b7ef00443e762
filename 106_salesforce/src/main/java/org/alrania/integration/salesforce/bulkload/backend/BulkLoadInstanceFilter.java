/*
 * Holds a bulk load id, an optional record limit and a time window as an immutable set of query
 * settings.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;

public final class BulkLoadInstanceFilter {

    private final SalesforceBulkLoadId bulkloadGuid;

    private final Integer maxRecordsToGet;

    private final TimeWindowFilter timeWindowFilter;

    public BulkLoadInstanceFilter(final SalesforceBulkLoadId bulkloadGuid, final Integer maxRecordsToGet,
            final TimeWindowFilter timeWindowFilter) {
        // The id and window must be non-null, and TimeWindowFilter.NONE has both cutoffs null;
        // maxRecordsToGet may be null.
        this.bulkloadGuid = Preconditions.checkNotNull(bulkloadGuid);
        this.timeWindowFilter = Preconditions.checkNotNull(timeWindowFilter);
        this.maxRecordsToGet = maxRecordsToGet;
    }

    public SalesforceBulkLoadId getBulkloadGuid() {
        return bulkloadGuid;
    }

    public Integer getMaxRecordsToGet() {
        return maxRecordsToGet;
    }

    public TimeWindowFilter getTimeWindowFilter() {
        return timeWindowFilter;
    }
}
