/*
 * Checks backup pruning when only one intermediate backup is allowed: the first backup stays as
 * the reference, and a third backup deletes the older intermediate. setUp sets the limit and takes
 * the project lock before each test, and tearDown undoes both in reverse order. The test creates
 * three backups in turn, then checks the folders on disk and the list the service returns.
 */
package org.alrania.integration.client.project.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectManagerTest;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectBackupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // A limit of one intermediate is what forces the third backup to remove the second one.
        BackupPreferences.maxNumberOfIntermediateBackups().set(1);
        IntegrationProjectLock.acquire();
    }

    @After
    public void tearDown() {
        IntegrationProjectLock.release();
        // Clearing the preference keeps the limit of one from carrying over into other tests.
        BackupPreferences.maxNumberOfIntermediateBackups().clear();
    }

    @Test
    public void backupsBeyondTheIntermediateLimitArePruned() throws Exception {
        ProjectManager manager = ProjectManagerTest.newManager(tmp.getRoot());
        IntegrationProject project = manager.createNewProject("Orders", tmp.newFolder("Orders"));
        ProjectBackupService service = manager.getBackupService();

        File reference = service.createBackup(project).getBackupFolder();
        // Keeps the backups more than a second apart.
        Thread.sleep(1100);
        File firstIntermediate = service.createBackup(project).getBackupFolder();
        Thread.sleep(1100);
        File secondIntermediate = service.createBackup(project).getBackupFolder();

        assertTrue(new File(reference, "Orders.jip").isFile());
        // The older intermediate folder is gone, not just left out of the list.
        assertFalse(firstIntermediate.exists());
        assertTrue(secondIntermediate.isDirectory());
        AvailableBackup[] backups = service.getAvailableBackups(project.getID());
        assertEquals(2, backups.length);
        // The available backups come newest first: the surviving intermediate at index 0 and the
        // reference at index 1.
        assertEquals(secondIntermediate, backups[0].getLocation().getLocation());
        assertEquals(reference, backups[1].getLocation().getLocation());
    }
}
