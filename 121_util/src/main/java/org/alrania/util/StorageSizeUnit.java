/*
 * Converts and formats byte counts in binary units. Each constant stores its size in bytes, and
 * conversion, rounding and formatting all derive from that single number.
 */
package org.alrania.util;

import java.text.NumberFormat;

/**
 * Units of storage size, in steps of 1024.
 */
public enum StorageSizeUnit {

    Bytes("bytes", 1L),
    Kilobytes("KB", 1024L),
    Megabytes("MB", 1024L * 1024),
    /**
     * The L suffix keeps the whole product in long arithmetic.
     */
    Gigabytes("GB", 1024L * 1024 * 1024);

    private final String abbreviation;
    private final long bytes;

    private StorageSizeUnit(final String abbreviation, final long bytes) {
        this.abbreviation = abbreviation;
        this.bytes = bytes;
    }

    public String abbreviation() {
        return abbreviation;
    }

    /**
     * Returns the number of bytes in one of this unit.
     */
    public long inBytes() {
        return bytes;
    }

    /**
     * Returns the number of bytes in {@code amount} of this unit.
     */
    public long toBytes(final long amount) {
        // Kilobytes.toBytes(3) gives 3072.
        return amount * bytes;
    }

    /**
     * Converts a number of bytes to this unit, rounded to the nearest whole unit.
     */
    public long convertToThisUnit(final long sizeInBytes) {
        // Adding half a unit before the integer division rounds halves up. In KB, 1536 bytes gives
        // (1536 + 512) / 1024 = 2, and 1535 bytes gives 1.
        return (sizeInBytes + bytes / 2) / bytes;
    }

    /**
     * Formats a number of bytes in this unit, with digit grouping of the default locale, e.g.
     * "1,234 KB".
     */
    public String format(final long sizeInBytes) {
        // A new formatter is taken on each call, so the grouping always follows the current
        // default locale.
        return NumberFormat.getIntegerInstance().format(convertToThisUnit(sizeInBytes)) + " " + abbreviation;
    }

    /**
     * Returns the unit with the given abbreviation, in any case, or null if there is none.
     */
    public static StorageSizeUnit fromAbbreviation(final String abbreviation) {
        for (final StorageSizeUnit unit : values()) {
            if (unit.abbreviation.equalsIgnoreCase(abbreviation)) {
                return unit;
            }
        }
        // Unlike SortOrder, an unknown abbreviation yields null rather than a fallback, so callers
        // must check for it.
        return null;
    }

    @Override
    public String toString() {
        // toString gives "KB" rather than "Kilobytes", so use name() to get the constant name.
        return abbreviation;
    }
}
