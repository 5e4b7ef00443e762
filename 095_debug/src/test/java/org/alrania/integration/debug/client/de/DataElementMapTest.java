/*
 * Tests DataElementMap, which tracks debug data elements by name and scope. Values from the server
 * reach elements scanned from scripts, and reset cleared the global's value but not the local's. A
 * source element known only from the server stays hidden until scanned, and a rescan keeps earlier
 * values.
 */
package org.alrania.integration.debug.client.de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DataElementMapTest {

    private static DataElement de(String name, DataElementScope scope, String value) {
        DataElement de = new DataElement(name, scope, "string");
        de.setValue(value);
        return de;
    }

    @Test
    public void serverValuesReachScannedElementsAndStopTestKeepsOnlyGlobals() {
        DataElementMap map = new DataElementMap();
        DataElement global = de("Count", DataElementScope.GLOBAL, null);
        DataElement local = de("tmp", DataElementScope.LOCAL, null);
        map.addScannedDataElements(Arrays.asList(global, local), false);

        // Keys ignore case, so the server's "count" updates the scanned "Count".
        map.processDataElementsReturnedFromServer(Arrays.asList(
                de("count", DataElementScope.GLOBAL, "7"), de("TMP", DataElementScope.LOCAL, "x")));
        assertEquals("7", global.getValue());
        assertEquals("x", local.getValue());
        // The server's elements add no entries, so the size stays at 2.
        assertEquals(2, map.size());

        map.reset();
        assertNull(global.getValue());
        // The local element keeps x after reset.
        assertEquals("x", local.getValue());
    }

    @Test
    public void sourceElementFromServerIsShownOnlyWhenScanned() {
        DataElementMap map = new DataElementMap();
        map.addDataElementFromServer(de("src", DataElementScope.SOURCE, "1"));
        // A source element that came only from the server adds no visible entry.
        assertEquals(0, map.size());

        DataElement scanned = de("src", DataElementScope.SOURCE, null);
        map.addDataElementScannedFromScript(scanned);
        assertEquals(1, map.size());
        // The server's value 1 is kept and shows on the element once it is scanned. lookup also
        // ignores the case of SRC.
        assertEquals("1", map.lookup("SRC", DataElementScope.SOURCE).getValue());
    }

    @Test
    public void rescanKeepsPriorValueOfEmptyElements() {
        DataElementMap map = new DataElementMap();
        map.addDataElementScannedFromScript(de("a", DataElementScope.GLOBAL, "old"));
        DataElement rescanned = de("a", DataElementScope.GLOBAL, "");
        // The rescanned element has an empty value, so it replaces the old entry object but takes
        // over its value old.
        map.replaceScannedDataElements(Collections.singletonList(rescanned));
        assertSame(rescanned, map.lookup("a", DataElementScope.GLOBAL));
        assertEquals("old", rescanned.getValue());
    }
}
