/*
 * Checks StorageSizeUnit conversions, with 1024 bytes to the kilobyte, and the parsing of unit
 * abbreviations.
 */
package org.alrania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StorageSizeUnitTest {

    @Test
    public void convertsBetweenBytesAndUnits() {
        assertEquals(3L * 1024 * 1024, StorageSizeUnit.Megabytes.toBytes(3));
        // 2047 bytes gives 2, so the conversion does not truncate; 1024 gives exactly 1.
        assertEquals(2L, StorageSizeUnit.Kilobytes.convertToThisUnit(2047));
        assertEquals(1L, StorageSizeUnit.Kilobytes.convertToThisUnit(1024));
        assertEquals(1024L, StorageSizeUnit.Kilobytes.inBytes());
    }

    @Test
    public void parsesItsOwnAbbreviationInAnyCaseAndNothingElse() {
        for (StorageSizeUnit unit : StorageSizeUnit.values()) {
            // Every unit's own abbreviation parses back to that unit.
            assertEquals(unit, StorageSizeUnit.fromAbbreviation(unit.abbreviation()));
        }
        // Lower-case "mb" still gives Megabytes.
        assertEquals(StorageSizeUnit.Megabytes, StorageSizeUnit.fromAbbreviation("mb"));
        // Unknown text gives null rather than an exception.
        assertNull(StorageSizeUnit.fromAbbreviation("furlongs"));
    }
}
