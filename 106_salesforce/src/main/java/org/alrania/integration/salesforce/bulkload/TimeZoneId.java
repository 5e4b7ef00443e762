package org.alrania.integration.salesforce.bulkload;

import com.google.common.base.Preconditions;

import java.util.TimeZone;

public final class TimeZoneId {

    /**
     * The empty ID stands for the server's default time zone and is resolved only when getTimeZone
     * is called.
     */
    public static final TimeZoneId SERVER_LOCAL = new TimeZoneId("");
    public static final TimeZoneId UTC = new TimeZoneId("UTC");

    private final String id;

    /**
     * Constructs a TimeZoneId instance from a TimeZone.
     *
     * @param timeZone the time zone
     * @return time zone ID
     */
    public static TimeZoneId forTimeZone(TimeZone timeZone) {
        // Always creates a new instance, even for "UTC"; compare with equals, not ==.
        return new TimeZoneId(timeZone.getID());
    }

    /**
     * Returns the TimeZoneId for the given ID. The server's local time zone
     * ({@code ""}) and UTC ({@code "UTC"}) return the shared constants.
     *
     * @param id the time zone ID
     * @return time zone ID
     */
    public static TimeZoneId valueOf(String id) {
        // A null id throws NullPointerException here.
        if (id.equals(UTC.id)) {
            return UTC;
        }
        if (id.equals(SERVER_LOCAL.id)) {
            return SERVER_LOCAL;
        }
        return new TimeZoneId(id);
    }

    private TimeZoneId(String id) {
        // A null ID is rejected; the empty string is allowed and means server local.
        Preconditions.checkNotNull(id, "id");
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return (o instanceof TimeZoneId) && this.id.equals(((TimeZoneId)o).id);
    }

    @Override
    public String toString() {
        return id;
    }

    /**
     * Returns a TimeZone for this time zone ID.
     *
     * @return time zone
     */
    public TimeZone getTimeZone() {
        if (id.equals(SERVER_LOCAL.id)) {
            // Read on each call, so later changes to the JVM default time zone are picked up.
            return TimeZone.getDefault();
        }
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise rather than throwing.
        return TimeZone.getTimeZone(id);
    }
}
