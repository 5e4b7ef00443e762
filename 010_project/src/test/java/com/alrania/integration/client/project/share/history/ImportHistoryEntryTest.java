/*
 * Checks that an import history entry written to XML and restored keeps its source project, its
 * timestamp, its items in the order they were added, its main item and each item's notes. It also
 * checks that an entry whose time attribute is missing restores as null.
 */
package com.alrania.integration.client.project.share.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.ProjectDescriptor;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.junit.Test;

public class ImportHistoryEntryTest {

    /**
     * Builds the source project from the persisted fields guid, name and location, with a fresh
     * random guid on each call.
     */
    private static ProjectDescriptor sourceProject() {
        XmlPersistor data = XmlPersistor.newRoot("SourceProject");
        data.putString("guid", UUID.randomUUID().toString());
        data.putString("name", "Shared");
        data.putString("location", "/projects/Shared");
        return ProjectDescriptor.restore(data);
    }

    @Test
    public void anEntryIsReadBackWithItsItemsAndMainItem() throws Exception {
        Script original = new Script("Tidy");
        Script otherOriginal = new Script("Load");
        ImportHistoryEntry entry = new ImportHistoryEntry(sourceProject(), new Date(123456789L));
        entry.addEntity(otherOriginal, new Script("Load"));
        // The main entity is the second one added, so the asserts on positions show that both the
        // order and the main flag are kept.
        entry.addEntity(original, new Script("Tidy [Shared]")).addNote("renamed");
        entry.setMainEntity(original);

        XmlPersistor data = XmlPersistor.newRoot("Entry");
        entry.writeTo(data);
        ImportHistoryEntry restored = ImportHistoryEntry.restore(XmlPersistor.load(data.toXml()));

        assertEquals(entry.getSourceProject(), restored.getSourceProject());
        assertEquals(new Date(123456789L), restored.getTimeStamp());
        List<ImportedEntity> items = restored.getImportedEntities();
        assertEquals(2, items.size());
        assertFalse(restored.isMainEntity(items.get(0)));
        assertTrue(restored.isMainEntity(items.get(1)));
        // The restored item refers to its original only by guid, which is compared with the
        // original script's ID.
        assertEquals(original.getID(), items.get(1).getOriginalEntity().getGuid());
        assertEquals("[renamed]", items.get(1).getNotes().toString());
    }

    @Test
    public void anEntryWithoutItsTimeIsDropped() throws Exception {
        XmlPersistor data = XmlPersistor.newRoot("Entry");
        new ImportHistoryEntry(sourceProject(), new Date()).writeTo(data);
        // Removing the when attribute, which holds the time as digits, leaves a stored entry that
        // has no time.
        Persistor restored = XmlPersistor.load(data.toXml().replaceAll("when=\"[0-9]+\"", ""));
        assertNull(ImportHistoryEntry.restore(restored));
    }
}
