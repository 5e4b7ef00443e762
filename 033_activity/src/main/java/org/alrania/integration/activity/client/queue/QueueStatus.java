/*
 * Two queue states, each with a display name. They can be built from a numeric id and converted to
 * the matching LogStatus, so queue entries can be compared with log entries.
 */
package org.alrania.integration.activity.client.queue;

import org.alrania.integration.activity.client.log.LogStatus;

public enum QueueStatus {

    PENDING ("Pending"),
    RUNNING ("Running");

    private final String displayName;

    private QueueStatus(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Prints the display name, for example "Pending" rather than the constant name.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Only ids 0 and 1 are accepted; 2 or -1 throws IllegalArgumentException.
     */
    public static QueueStatus fromId(final int id) {
        switch (id) {
            case 0: return PENDING;
            case 1: return RUNNING;
            default: throw new IllegalArgumentException("Invalid QueueStatus ID: " + id);
        }
    }

    /**
     * Any constant other than PENDING maps to RUNNING.
     */
    public LogStatus toLogStatus() {
        return this == PENDING ? LogStatus.PENDING : LogStatus.RUNNING;
    }
}
