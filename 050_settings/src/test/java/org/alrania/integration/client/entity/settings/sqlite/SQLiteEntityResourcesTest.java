/*
 * Runs the SQLite store for per-entity settings and named file resources through three open/close
 * cycles on one folder. The first cycle writes an integer, a child node and two file resources,
 * persists and closes. The second reopens the store to read everything back and to see the
 * session-scoped resource gone. The third reopens once more to show that closing with an entity in
 * the removal list deleted its settings on disk.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.persist.Persistor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SQLiteEntityResourcesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The same entity is passed to every lookup in all three cycles, so each reopened store must
     * find data under it.
     */
    private final IntegrationEntity entity = new Folder("Operations", EntityType.Operation);

    @Test
    public void settingsAndFileResourcesAreReadBackAfterReopening() {
        org.alrania.io.Folder dir = new org.alrania.io.Folder(tmp.getRoot(), "Settings");
        SQLiteEntityResources resources = SQLiteEntityResources.inFolder(dir);
        Persistor settings = resources.getSettings().getEntitySettings(entity);
        settings.putInteger("width", 250);
        settings.createChild("column").putString("name", "Status");
        resources.getFileResource(entity, "mapping").write("<mapping/>");
        FileResource scratch = resources.getFileResource(entity, "scratch");
        // This lifetime is the only difference from the "mapping" resource, and it is why
        // "scratch" no longer exists after reopening while "mapping" is still there.
        scratch.setLifeTime(FileResource.LifeTime.PROJECT_SESSION);
        scratch.write("temporary");
        // Settings are persisted explicitly before close; close receives the entities to drop, and
        // an empty list keeps every entity's data.
        resources.getSettings().persist();
        resources.close(Collections.<IntegrationEntity> emptyList());

        // Both database files must exist in the folder after the first close, under the names the
        // class exposes as constants.
        assertTrue(dir.getFile(SQLiteEntityResources.SQL_LITE_SETTINGS_DB).isFile());
        assertTrue(dir.getFile(SQLiteEntityResources.SQL_LITE_FILE_RESOURCE_DB).isFile());
        SQLiteEntityResources reopened = SQLiteEntityResources.inFolder(dir);
        Persistor read = reopened.getSettings().getEntitySettings(entity);
        assertEquals(Integer.valueOf(250), read.getInteger("width"));
        assertEquals("Status", read.getFirstChild("column").getString("name"));
        assertEquals("<mapping/>", reopened.getFileResource(entity, "mapping").read());
        // Project session resources are removed when the resources are closed.
        assertFalse(reopened.getFileResource(entity, "scratch").exists());

        // Closing with the entity removed deletes its settings.
        reopened.close(Collections.singletonList(entity));
        // A fresh instance on the same folder proves the removal was written to disk, not just
        // applied in memory; the removed integer reads back as null.
        SQLiteEntityResources third = SQLiteEntityResources.inFolder(dir);
        assertNull(third.getSettings().getEntitySettings(entity).getInteger("width"));
        third.close(Collections.<IntegrationEntity> emptyList());
    }
}
