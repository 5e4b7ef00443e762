/*
 * Pins the parsing rules of StringKeyValuePairs. Typed getters fall back to a default for absent,
 * blank or unparseable text, and booleans are written as "1" and "0". Keys can be listed or
 * removed by a wildcard pattern, and keys may be removed while iterating over getKeys.
 */
package org.alrania.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StringKeyValuePairsTest {

    @Test
    public void typedGettersFallBackToDefaultForAbsentBlankOrUnparseableValues() {
        StringKeyValuePairs pairs = new StringKeyValuePairs();
        pairs.put("blank", " ");
        pairs.put("text", "abc");
        pairs.put("num", " 42 ");

        assertEquals(-1, pairs.getInt("absent", -1));
        // A value of only spaces counts as missing, so the default comes back.
        assertEquals(-1, pairs.getInt("blank", -1));
        assertEquals(-1, pairs.getInt("text", -1));
        // " 42 " gives 42, so the value is trimmed before parsing.
        assertEquals(42, pairs.getInt("num", -1));
        // Without a default, an absent int reads as 0.
        assertEquals(0, pairs.getInt("absent"));
        assertEquals(7L, pairs.getLong("text", 7L));
        assertTrue(pairs.getBoolean("absent", true));
        // "abc" names no TimeUnit constant, so the given default comes back instead of an
        // exception.
        assertEquals(TimeUnit.DAYS, pairs.getEnum("text", TimeUnit.class, TimeUnit.DAYS));
        assertEquals("dflt", pairs.get("absent", "dflt"));
    }

    @Test
    public void booleansAreStoredAsDigitsAndReadFromDigitsOrTrue() {
        StringKeyValuePairs pairs = new StringKeyValuePairs();
        pairs.putBoolean("a", true);
        pairs.putBoolean("b", false);
        pairs.put("c", "TRUE");
        pairs.put("d", "-1");

        // putBoolean writes the digits "1" and "0" rather than "true" and "false".
        assertEquals("1", pairs.get("a"));
        assertEquals("0", pairs.get("b"));
        assertTrue(pairs.getBoolean("a"));
        assertFalse(pairs.getBoolean("b", true));
        // "TRUE" reads as true, so the word is matched without regard to case.
        assertTrue(pairs.getBoolean("c"));
        // "-1" reads as false instead of giving the default true, so a parseable number does not
        // fall back to the default.
        assertFalse(pairs.getBoolean("d", true));
    }

    @Test
    public void wildcardRemoveDropsOnlyMatchingKeys() {
        StringKeyValuePairs pairs = new StringKeyValuePairs();
        // putKeyValuePair splits "key=value" text; the key before '=' is stored, as the key list
        // below shows.
        pairs.putKeyValuePair("sfdc.soapheader.A=1");
        pairs.putString("sfdc.soapheader.B", "2");
        pairs.putString("name", "x");

        // The star matches A and B but not "name".
        assertEquals(Arrays.asList("sfdc.soapheader.A", "sfdc.soapheader.B"),
                Arrays.asList(pairs.wildcardKeyList("sfdc.soapheader.*").toArray()));
        pairs.wildcardRemove("sfdc.soapheader.*");
        assertEquals(Arrays.asList("name"), Arrays.asList(pairs.getKeys().toArray()));
    }

    @Test
    public void keysMayBeRemovedWhileIteratingGetKeys() {
        StringKeyValuePairs pairs = new StringKeyValuePairs();
        pairs.put("a", "1");
        // A null value still makes a key, because isEmpty only holds once "b" is removed too.
        pairs.put("b", null);
        // Removing inside this loop must not throw, so the collection getKeys returns has to allow
        // removal from pairs during iteration.
        for (String key : pairs.getKeys()) {
            pairs.remove(key);
        }
        assertTrue(pairs.isEmpty());
        assertNull(pairs.get("b"));
    }
}
