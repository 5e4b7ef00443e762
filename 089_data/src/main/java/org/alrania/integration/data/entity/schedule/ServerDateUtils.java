/*
 * Converts between Date and "yyyy-MM-dd" text through one shared SimpleDateFormat pinned to the
 * JVM default time zone as read at class load. Both methods are synchronized on the class because
 * SimpleDateFormat is not thread-safe. Parsing throws ParseException when the start of the text
 * does not match, and ignores any trailing text.
 */
package org.alrania.integration.data.entity.schedule;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ServerDateUtils {

    private static final TimeZone LOCAL_TIMEZONE = TimeZone.getDefault();
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    static {
        DATE_FORMAT.setTimeZone(LOCAL_TIMEZONE);
    }

    public static synchronized Date fromServerFormat(String value) throws ParseException {
        return DATE_FORMAT.parse(value);
    }

    public static synchronized String toServerFormat(Date date) {
        return DATE_FORMAT.format(date);
    }

    private ServerDateUtils() {
    }

}
