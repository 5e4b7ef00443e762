/*
 * Wraps one SimpleDateFormat with the "yyyy-MM-dd HH:mm:ss" pattern for client-server date text.
 * It is pinned to UTC unless the caller supplies another zone. parse throws ParseException on text
 * it cannot read.
 */
package org.alrania.integration.common.server;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.alrania.util.text.ThreadSafeDateFormat;

/**
 * Helper class for formatting date values used for communication between the client and server.
 */
public class ServerDateFormat {
    private final DateFormat impl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public ServerDateFormat() {
        this(TimeZone.getTimeZone("UTC"));
    }

    public ServerDateFormat(TimeZone timeZone) {
        impl.setTimeZone(timeZone);
    }

    public Date parse(String value) throws ParseException {
        return impl.parse(value);
    }

    public String format(Date value) {
        return impl.format(value);
    }

    /**
     * Each call builds a new ThreadSafeDateFormat around this object's impl, carrying over its
     * configured zone.
     */
    public ThreadSafeDateFormat getThreadSafeFormatter() {
        return new ThreadSafeDateFormat(impl);
    }
}
