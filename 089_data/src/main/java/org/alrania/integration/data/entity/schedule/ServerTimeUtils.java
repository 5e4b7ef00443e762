/*
 * Converts between Date and "HH:mm:ss" text through one shared SimpleDateFormat pinned to the JVM
 * default time zone as read at class load. Both methods are synchronized on the class because
 * SimpleDateFormat is not thread-safe. A parsed value carries only the time of day; its date part
 * falls on the epoch day in that zone.
 */
package org.alrania.integration.data.entity.schedule;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ServerTimeUtils {

    private static final TimeZone LOCAL_TIMEZONE = TimeZone.getDefault();
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

    static {
        TIME_FORMAT.setTimeZone(LOCAL_TIMEZONE);
    }

    public static synchronized Date fromServerFormat(String value) throws ParseException {
        return TIME_FORMAT.parse(value);
    }

    public static synchronized String toServerFormat(Date date) {
        return TIME_FORMAT.format(date);
    }

    private ServerTimeUtils() {
    }

}
