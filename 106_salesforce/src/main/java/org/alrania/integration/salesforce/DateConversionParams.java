/*
 * Bundles a time zone with a date pattern and a date-time pattern, and turns them into formatters
 * set to that zone. The two factories pick US or European day order and derive the date-time
 * pattern by appending a 24-hour time, while the public constructor accepts any pair. Equality and
 * hashing cover all three values, so instances can serve as keys.
 */
package org.alrania.integration.salesforce;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.lang.Objects;

/**
 * Time zone and date formats used when converting date values.
 */
public final class DateConversionParams {
    public final TimeZoneId timeZoneId;
    public final String dateFormat;
    public final String dateTimeFormat;

    public static final String US_DATE_FORMAT = "MM/dd/yyyy";
    private static final String EUROPEAN_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Appends a 24-hour time with seconds, so "MM/dd/yyyy" becomes "MM/dd/yyyy HH:mm:ss".
     */
    private static String defaultDateTimeFormat(String dateFormat) {
        return dateFormat + " HH:mm:ss";
    }
    public static final String US_DATE_TIME_FORMAT = defaultDateTimeFormat(US_DATE_FORMAT);


    public static DateConversionParams europeanFormat(TimeZoneId timeZoneId) {
        return new DateConversionParams(timeZoneId, EUROPEAN_DATE_FORMAT);
    }

    public static DateConversionParams usFormat(TimeZoneId timeZoneId) {
        return new DateConversionParams(timeZoneId, US_DATE_FORMAT);
    }

    private DateConversionParams(TimeZoneId timeZoneId, String dateFormat) {
        this(timeZoneId, dateFormat, defaultDateTimeFormat(dateFormat));
    }

    public DateConversionParams(TimeZoneId timeZoneId, String dateFormat, String dateTimeFormat) {
        this.timeZoneId = timeZoneId;
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Checks only the date pattern, so params made through the public constructor with
     * "dd/MM/yyyy" also count as European whatever their date-time pattern.
     */
    public boolean isEuropeanFormat() {
        return EUROPEAN_DATE_FORMAT.equals(dateFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(timeZoneId, dateFormat, dateTimeFormat);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DateConversionParams)) {
            return false;
        }
        DateConversionParams other = (DateConversionParams) obj;
        // timeZoneId is dereferenced directly here and in getTimeZone, so it is expected to be
        // non-null.
        return timeZoneId.equals(other.timeZoneId) &&
               Objects.equal(dateFormat, other.dateFormat) &&
               Objects.equal(dateTimeFormat, other.dateTimeFormat);
    }

    @Override
    public String toString() {
        return String.format("Time Zone: %s, Date Fmt: %s, Date Time Fmt: %s",
                timeZoneId, dateFormat, dateTimeFormat);
    }

    public TimeZone getTimeZone() {
        return timeZoneId.getTimeZone();
    }

    public DateFormat getDateFormat() {
        return createDateFormat(dateFormat);
    }

    public DateFormat getDateTimeFormat() {
        return createDateFormat(dateTimeFormat);
    }

    /**
     * Builds a new SimpleDateFormat on every call because that class is not thread-safe, and
     * returns null for a null pattern instead of failing.
     */
    private DateFormat createDateFormat(String pattern) {
        if (pattern == null) {
            return null;
        }
        DateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZoneId.getTimeZone());
        return format;
    }
}
