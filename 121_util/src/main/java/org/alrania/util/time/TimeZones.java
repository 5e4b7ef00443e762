/*
 * Holds shared TimeZone constants and a Guava Function that resolves IDs. GMT serves both as a
 * constant and as the sign of an unknown ID, because TimeZone.getTimeZone falls back to GMT.
 */
package org.alrania.util.time;

import com.google.common.base.Function;

import java.util.TimeZone;

/**
 * Common time zones.
 */
public final class TimeZones {

    /** The time zone of this machine, as it was when this class was loaded. */
    public static final TimeZone DEFAULT = TimeZone.getDefault();

    /**
     * FROM_ID compares against this ID: a lookup that lands on GMT counts as unknown unless GMT
     * itself was asked for.
     */
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /**
     * Looks a time zone up by its ID, such as "Europe/Stockholm" or "GMT+02:00". Gives null for
     * null or an unknown ID.
     */
    public static final Function<String, TimeZone> FROM_ID = new Function<String, TimeZone>() {
        @Override
        public TimeZone apply(String id) {
            if (id == null) {
                return null;
            }
            // For example, an ID that no zone has comes back as the GMT zone and yields null,
            // while "GMT" itself is kept.
            TimeZone timeZone = TimeZone.getTimeZone(id);
            // getTimeZone gives GMT for an ID it does not know
            return timeZone.getID().equals(GMT.getID()) && !id.equals(GMT.getID()) ? null : timeZone;
        }
    };

    private TimeZones() {
    }
}
