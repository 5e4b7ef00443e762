package org.alrania.util.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlPersistorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedTreeLoadsBackUnchanged() throws Exception {
        XmlPersistor root = XmlPersistor.newRoot("Entity");
        root.putString("name", "a \"quoted\" <name> & more");
        root.putString("multi", "line one\nline two\r\n\ttabbed  ");
        root.putInteger("count", 42);
        root.putLong("time", 1300000000000L);
        root.putBoolean("flag", true);
        root.putDouble("zoom", 1.25);
        root.putText("Description", "  text with\r\nbreaks, ]]> and \u0001 control\n");
        root.putString("not a name", "kept");
        Persistor header = root.createChild("Header");
        header.putText("Empty", "");
        Persistor folderNode = root.createChild("Folder");
        folderNode.createChild("Entity").putString("entityId", "1");
        folderNode.createChild("Entity").putString("entityId", "2");
        root.createChild("Header").putString("second", "yes");

        File file = folder.newFile("entity.xml");
        root.store(file);
        XmlPersistor loaded = XmlPersistor.load(file);

        assertEquals(root.toXml(), loaded.toXml());
        assertEquals("Entity", loaded.getName());
        assertEquals("a \"quoted\" <name> & more", loaded.getString("name"));
        assertEquals("line one\nline two\r\n\ttabbed  ", loaded.getString("multi"));
        assertEquals(Integer.valueOf(42), loaded.getInteger("count"));
        assertEquals(Long.valueOf(1300000000000L), loaded.getLong("time"));
        assertEquals(Boolean.TRUE, loaded.getBoolean("flag"));
        assertEquals(Double.valueOf(1.25), loaded.getDouble("zoom"));
        assertEquals("  text with\r\nbreaks, ]]> and \u0001 control\n", loaded.getText("Description"));
        assertEquals("kept", loaded.getString("not a name"));
        assertEquals("", loaded.getFirstChild("Header").getText("Empty"));
        assertNull(loaded.getString("missing"));
        assertNull(loaded.getInteger("missing"));

        List<String> order = new ArrayList<String>();
        for (Persistor child : loaded.getAllChildren()) {
            order.add(child.getName());
        }
        assertEquals("[Header, Folder, Header]", order.toString());
        List<String> ids = new ArrayList<String>();
        for (Persistor entity : loaded.getFirstChild("Folder").getChildren("Entity")) {
            ids.add(entity.getString("entityId"));
        }
        assertEquals("[1, 2]", ids.toString());
    }

    @Test
    public void textIsWrittenAsKongaStringAndStringsAsAttributes() throws Exception {
        XmlPersistor root = XmlPersistor.newRoot("Entity");
        root.putString("type", "Database");
        root.putText("DbTables", "A,B");

        String xml = root.toXml();
        assertTrue(xml, xml.contains("<Entity type=\"Database\">"));
        assertTrue(xml, xml.contains("<konga.string name=\"DbTables\">A,B</konga.string>"));
        assertEquals("A,B", XmlPersistor.load(xml).getString("DbTables"));
    }

    @Test
    public void nullRemovesAValueAndRemoveChildrenKeepsOthers() {
        XmlPersistor root = XmlPersistor.newRoot("Root");
        root.putText("key", "value");
        root.putString("key", null);
        root.createChild("a");
        root.createChild("b");
        root.createChild("a");
        root.removeChildren("a");

        assertNull(root.getText("key"));
        assertFalse(root.toXml().contains("key"));
        assertNull(root.getFirstChild("a"));
        assertEquals("b", root.getAllChildren().iterator().next().getName());
    }

    @Test
    public void exportReplacesTheTargetContent() {
        XmlPersistor source = XmlPersistor.newRoot("ID-1");
        source.putString("k", "v");
        source.createChild("Child").putText("t", "x");
        XmlPersistor target = XmlPersistor.newRoot("ID-2");
        target.putString("old", "gone");
        target.createChild("Old");

        source.exportTo(target);
        source.getFirstChild("Child").putText("t", "changed");

        assertEquals("ID-2", target.getName());
        assertNull(target.getString("old"));
        assertNull(target.getFirstChild("Old"));
        assertEquals("v", target.getString("k"));
        assertEquals("x", target.getFirstChild("Child").getText("t"));
    }

    @Test(expected = org.xml.sax.SAXException.class)
    public void malformedXmlIsRefused() throws Exception {
        XmlPersistor.load("<Root><Child></Root>");
    }
}
