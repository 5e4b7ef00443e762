package org.alrania.integration.activity.client;

import java.util.Date;

import org.alrania.integration.activity.client.filter.ActivityEntryFilter;

/**
 * An entry in the activity log, identified by the execution ID that getID returns.
 */
public interface ActivityEntry {
    /**
     * @return The ID of this execution
     */
    long getID();

    /**
     * @param from The lower time limit, or null
     * @param to The upper time limit, or null
     * @return True if either limit is null or if this entry occurrs within the given limits. Returnes false otherwise.
     */
    boolean occurredWithinTimeWindow(Date from, Date to);

    /**
     * True if this entry is kept by the given filter.
     */
    boolean passes(ActivityEntryFilter filter);
}
