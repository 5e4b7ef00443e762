/*
 * Chooses a StorageSizeUnit for a byte count and leaves the formatting to that unit; the smallest
 * allowed unit can be changed between calls.
 */
package org.alrania.util.text;

import org.alrania.util.StorageSizeUnit;

/**
 * Formats a size in bytes in the largest unit that the size reaches, but never in a unit
 * smaller than the smallest unit set (none: bytes).
 */
public final class FileSizeFormatter {

    private StorageSizeUnit smallestUnit;

    /**
     * @param smallestUnit the smallest unit to show, or null for no limit
     */
    public FileSizeFormatter(StorageSizeUnit smallestUnit) {
        this.smallestUnit = smallestUnit;
    }

    public void setSmallestUnit(StorageSizeUnit smallestUnit) {
        this.smallestUnit = smallestUnit;
    }

    /**
     * @return the formatted size, or null if the value is not a number
     */
    public String format(Object value) {
        return value instanceof Number ? format(((Number) value).longValue()) : null;
    }

    public String format(long bytes) {
        StorageSizeUnit unit = null;
        for (StorageSizeUnit u : StorageSizeUnit.values()) {
            // Units are compared by declaration order; the smallest unit and those declared after
            // it are allowed.
            boolean allowed = smallestUnit == null || u.compareTo(smallestUnit) >= 0;
            // The first allowed unit is taken whatever the size, so a size below every allowed
            // unit is shown in that one. Each later allowed unit replaces it once the size reaches
            // that unit's inBytes().
            if (allowed && (unit == null || bytes >= u.inBytes())) {
                unit = u;
            }
        }
        return unit.format(bytes);
    }
}
