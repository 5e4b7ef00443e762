/*
 * Checks that SQLitePersistor keeps a tree of persistors and their typed values in the persistors
 * and persistor_values tables. It also checks that removing a child removes that child's own
 * children and values with it. Every test works on a fresh in-memory database whose tables are
 * created before the test.
 */
package org.alrania.util.persist.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.alrania.util.persist.Persistor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SQLitePersistorTest {

    private Connection connection;

    @Before
    public void openDatabase() throws Exception {
        // A jdbc:sqlite::memory: database lasts only as long as its connection, so each test
        // starts empty and closeDatabase discards everything.
        connection = DriverManager.getConnection("jdbc:sqlite::memory:");
        assertTrue(new PersistorsTable(connection).create());
        assertTrue(new PersistorValuesTable(connection).create());
    }

    @After
    public void closeDatabase() throws Exception {
        connection.close();
    }

    private int count(String table) throws Exception {
        // table is joined straight into the SQL, so only the fixed table names used below are
        // passed to it.
        try (Statement stmt = connection.createStatement(); ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void treeOfTypedValuesIsStoredAndRemovedWithItsChildren() throws Exception {
        SQLitePersistor root = SQLitePersistor.newPersistor(connection, "Transformation");
        Persistor child = root.createChild("MappingTree");
        child.putInteger("Zoom", 12);
        child.putText("Expanded", "a\nb");
        child.createChild("Node").putBoolean("source", true);
        root.createChild("Other").putDouble("graph.zoom", 0.5);

        Persistor found = root.getFirstChild("MappingTree");
        assertEquals(Integer.valueOf(12), found.getInteger("Zoom"));
        assertEquals("a\nb", found.getText("Expanded"));
        assertEquals(Boolean.TRUE, found.getFirstChild("Node").getBoolean("source"));
        assertNull(found.getLong("absent"));

        // Before removal there are four persistors (root, MappingTree, Node, Other) and four
        // values (Zoom, Expanded, source, graph.zoom); removing MappingTree also removes Node and
        // three values, which leaves 2 and 1.
        root.removeChildren("MappingTree");
        assertNull(root.getFirstChild("MappingTree"));
        assertEquals(Double.valueOf(0.5), root.getFirstChild("Other").getDouble("graph.zoom"));
        // The removed child's own child and values are gone too: the root and "Other" are left.
        assertEquals(2, count("persistors"));
        assertEquals(1, count("persistor_values"));
    }
}
