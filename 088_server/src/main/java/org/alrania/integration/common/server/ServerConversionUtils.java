/*
 * Converts dates to and from the server's "yyyy-MM-dd HH:mm:ss" text by shifting the instant by
 * the default time zone's offset around one shared formatter. The formatter wraps a
 * SimpleDateFormat created in the default zone. Formatting subtracts the offset, and parsing adds
 * it, so the text carries UTC wall-clock time. For example, in a UTC+2 zone, 12:00 UTC shifts to
 * 10:00 UTC and prints as "12:00". Parsing "12:00" reads 10:00 UTC and adds 2h back. A null date
 * formats to "", and null or empty text parses to null.
 */
package org.alrania.integration.common.server;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.alrania.util.text.ThreadSafeDateFormat;

/**
 * Utility class for converting model objects to and from objects
 * that are used in client/server communication.
 */
public final class ServerConversionUtils {
    public static String toServerDateFormat(Date date) {
        return null != date ? toString(date, true) : "";
    }

    public static Date fromServerDateFormat(String s) {
        return StringUtils.isNotEmpty(s) ? valueOf(s, false) : null;
    }

    private ServerConversionUtils() {
    }

    private static final ThreadSafeDateFormat formatter = new ThreadSafeDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    private static String toString(Date date, boolean moveToUTC) {
        if (null == date) {
            return "";
        }

        long time = date.getTime();

        int offset = TimeZone.getDefault().getOffset(time);

        if (moveToUTC) {
            // Recomputes the offset at the already shifted instant, so a date near a
            // daylight-saving change uses the offset in force at the shifted time.
            offset = TimeZone.getDefault().getOffset(time - offset);
        }

        Date timeZoneDate = new Date(time + (moveToUTC ? -offset : offset));

        return formatter.get().format(timeZoneDate);
    }

    private static Date valueOf(String s, boolean moveFromUTC) {
        ParsePosition pp = new ParsePosition(0);

        // The ParsePosition overload returns null instead of throwing on unparseable text, so bad
        // input yields a null Date.
        Date date = formatter.get().parse(s, pp);

        if (null == date) {
            return null;
        }

        long time = date.getTime();

        int offset = TimeZone.getDefault().getOffset(time);

        if (moveFromUTC) {
            offset = TimeZone.getDefault().getOffset(time - offset);
        }

        return new Date(time + (moveFromUTC ? -offset : offset));
    }
}
