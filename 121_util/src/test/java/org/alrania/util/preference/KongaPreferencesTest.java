/*
 * Checks that KongaPreferences stores typed values and reads them back, falls back to the caller's
 * default for missing, removed or unreadable values, and maps PreferencesKey parts and child names
 * to separate nodes. It also checks that BooleanKeyValue keeps its values for each class.
 */
package org.alrania.util.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class KongaPreferencesTest {

    @After
    public void removeNodes() throws Exception {
        // The in-memory roots last for the whole JVM, so removing this class's node, children
        // included, stops one test's values from reaching the next.
        KongaPreferences.getPreferences(KongaPreferencesTest.class).removeNode();
    }

    @Test
    public void typedValuesReadBack() {
        KongaPreferences prefs = KongaPreferences.getPreferences(KongaPreferencesTest.class);
        File file = new File("/tmp/some file.txt");
        prefs.putFile("file", file);
        prefs.putBoolean("flag", true);
        prefs.putEnum("unit", TimeUnit.HOURS);
        prefs.putInt("index", 7);
        prefs.putString("text", "hello");
        prefs.putDouble("ratio", 0.35);
        prefs.putDimension("size", new Dimension(640, 480));
        prefs.putPoint("location", new Point(-10, 20));

        // A second getPreferences call for the same class reads what the first one wrote.
        KongaPreferences again = KongaPreferences.getPreferences(KongaPreferencesTest.class);
        // getFile returns the absolute form of the stored file.
        assertEquals(file.getAbsoluteFile(), again.getFile("file", null));
        assertTrue(again.getBoolean("flag", false));
        assertEquals(TimeUnit.HOURS, again.getEnum("unit", TimeUnit.class, null));
        assertEquals(7, again.getInt("index", -1));
        assertEquals("hello", again.getString("text", null));
        assertEquals(0.35, again.getDouble("ratio", 0), 0);
        assertEquals(new Dimension(640, 480), again.getDimension("size", null));
        assertEquals(new Point(-10, 20), again.getPoint("location", null));
    }

    @Test
    public void missingNullAndUnreadableValuesGiveTheDefault() {
        KongaPreferences prefs = KongaPreferences.getPreferences(KongaPreferencesTest.class);
        prefs.putFile("file", new File("x"));
        // Putting a null file removes the value, so the default null comes back.
        prefs.putFile("file", null);
        // Text that names no TimeUnit constant, and text that is not a dimension, must each give
        // the supplied default instead of throwing.
        prefs.putString("unit", "NO_SUCH_UNIT");
        prefs.putString("size", "wide");

        assertNull(prefs.getFile("file", null));
        assertEquals(TimeUnit.SECONDS, prefs.getEnum("unit", TimeUnit.class, TimeUnit.SECONDS));
        assertEquals(new Dimension(1, 2), prefs.getDimension("size", new Dimension(1, 2)));
        assertEquals(-1, prefs.getInt("absent", -1));
    }

    @Test
    public void keysWithSuffixAndChildrenAreSeparateNodes() throws Exception {
        KongaPreferences prefs = KongaPreferences.getPreferences(KongaPreferencesTest.class);
        // Table and Sort address a node below the class node, so Index written there is not
        // visible at the class level, yet Table appears as a child.
        KongaPreferences sorted = KongaPreferences.getPreferences(new PreferencesKey(KongaPreferencesTest.class, "Table", "Sort"));
        sorted.putInt("Index", 3);
        assertEquals(-1, prefs.getInt("Index", -1));
        assertTrue(prefs.hasChild("Table"));

        assertFalse(prefs.hasChild("Editor"));
        // Editor is reported as a child once a value is put in it, and no longer after removeNode.
        prefs.child("Editor").putString("Location", "1,2");
        assertTrue(prefs.hasChild("Editor"));
        prefs.child("Editor").removeNode();
        assertFalse(prefs.hasChild("Editor"));
    }

    @Test
    public void booleanKeyValueKeepsValuesPerClass() {
        BooleanKeyValue values = new BooleanKeyValue(KongaPreferencesTest.class);
        // A key that was never set gives the default true; a new BooleanKeyValue for the same
        // class then reads false, so the values belong to the class, not to the instance.
        assertTrue(values.get("hasRun", true));
        values.set("hasRun", false);
        assertFalse(new BooleanKeyValue(KongaPreferencesTest.class).get("hasRun", true));
    }
}
