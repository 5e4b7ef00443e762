/*
 * Checks that XmlPersistorStore writes each Persistable to its own XML file in a folder, reads the
 * results back through a PersistableFactory, passes over files that hold no result, and deletes a
 * result's file on remove.
 */
package org.alrania.util.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlPersistorStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A minimal Persistable: save writes the id as a string and the details as text, and FACTORY
     * reads the same two keys back.
     */
    private static final class Result implements Persistable {
        final String id;
        final String details;

        Result(String id, String details) {
            this.id = id;
            this.details = details;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void save(Persistor persistor) {
            persistor.putString("Id", id);
            persistor.putText("Details", details);
        }
    }

    private static final PersistableFactory<Result> FACTORY = new PersistableFactory<Result>() {
        @Override
        public Result restore(Persistor persistor) {
            return new Result(persistor.getString("Id"), persistor.getText("Details"));
        }
    };

    @Test
    public void storedResultsLoadBackAndCanBeRemoved() throws Exception {
        File dir = folder.newFolder("2011-03-13");
        XmlPersistorStore<Result> store = new XmlPersistorStore<Result>(dir);
        store.store(new Result("200", "second"), "TestOperation");
        store.store(new Result("100", "first"), "TestOperation");
        // An empty .xml file that is not a stored result; load must leave it out, so only two
        // results come back.
        assertTrue(new File(dir, "not-a-result.xml").createNewFile());

        List<Result> loaded = store.load(FACTORY);
        assertEquals(2, loaded.size());
        // Stored as 200 and then 100 but loaded with 100 first, so load orders by id rather than
        // by storing order; the file is named after the id, and its root element is named after
        // the operation.
        assertEquals("first", loaded.get(0).details);
        assertEquals("200", loaded.get(1).id);
        assertEquals("TestOperation", XmlPersistor.load(new File(dir, "100.xml")).getName());

        store.remove(loaded.get(0));
        assertEquals(1, store.load(FACTORY).size());
    }
}
