/*
 * Checks that ProjectInfoFileCache writes projects as files in a folder and reads them back, and
 * that a folder holding a file it cannot parse is emptied. The first test builds a project with an
 * operation nested in a folder that points at an enabled schedule. It reads the project back
 * through a second cache on the same folder and compares ids, names, the enabled flags and the
 * schedule link. The second test shows that getProjects answers null both for a fresh empty folder
 * and after a broken file turns up.
 */
package org.alrania.integration.client.project.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.Folder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectInfoFileCacheTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void storedProjectsAreReadBackWithTheirOperationsAndSchedules() throws Exception {
        // The shell holds only the Operation and Schedule root folders, which are the only entity
        // types the test uses.
        IntegrationProject project = IntegrationProject.createExistingProjectShell("Orders",
                new IntegrationProjectId(), ImmutableList.of(EntityType.Operation, EntityType.Schedule));
        Schedule nightly = new Schedule(new ScheduleId(), "Nightly");
        nightly.setEnabled(true);
        project.getRootFolder(EntityType.Schedule).addItem(nightly);
        org.alrania.integration.data.entity.Folder sync =
                new org.alrania.integration.data.entity.Folder(new FolderId(), "Sync", EntityType.Operation);
        project.getRootFolder(EntityType.Operation).addItem(sync);
        Operation load = new Operation(new OperationId(), "Load");
        // The operation refers to its schedule only by id, and this link must come back as the
        // same id after the round trip.
        load.setScheduleId(nightly.getID());
        load.setScheduleEnabled(true);
        sync.addItem(load);

        ProjectInfoFileCache cache = new ProjectInfoFileCache(new Folder(temp.newFolder("cache")));
        cache.storeProjects(Collections.singletonList(project));
        // A new cache instance over the same directory, so the projects come from the files and
        // not from anything the first instance kept in memory.
        List<IntegrationProject> restored = new ProjectInfoFileCache(new Folder(temp.getRoot(), "cache")).getProjects();

        assertEquals(1, restored.size());
        IntegrationProject copy = restored.get(0);
        assertEquals("Orders", copy.getName());
        assertEquals(project.getID(), copy.getID());
        // getOnlyElement fails if the restored root folder has more or fewer than one child, so a
        // schedule written twice also fails the test.
        Schedule schedule = (Schedule) Iterables.getOnlyElement(copy.getRootFolder(EntityType.Schedule).getAllChildren());
        assertEquals(nightly.getID(), schedule.getID());
        assertTrue(schedule.isEnabled());
        org.alrania.integration.data.entity.Folder folder = (org.alrania.integration.data.entity.Folder)
                Iterables.getOnlyElement(copy.getRootFolder(EntityType.Operation).getAllChildren());
        Operation operation = (Operation) Iterables.getOnlyElement(folder.getAllChildren());
        assertEquals("Load", operation.getName());
        assertEquals(nightly.getID(), operation.getScheduleId());
        assertTrue(operation.isScheduleEnabled());
    }

    @Test
    public void anUnreadableFileWipesTheWholeCache() throws Exception {
        File dir = temp.newFolder("cache");
        ProjectInfoFileCache cache = new ProjectInfoFileCache(new Folder(dir));
        // An empty cache folder answers null rather than an empty list.
        assertNull(cache.getProjects());
        cache.storeProjects(Collections.singletonList(IntegrationProject.createExistingProjectShell("A",
                new IntegrationProjectId(), ImmutableList.of(EntityType.Operation, EntityType.Schedule))));
        // A truncated XML document placed beside the valid project file that was just stored.
        Files.write(new File(dir, "broken.xml").toPath(), "<project".getBytes("UTF-8"));

        // One unreadable file makes the whole read answer null. The cache then deletes every file
        // in the folder, including the valid project, so the directory ends up empty.
        assertNull(cache.getProjects());
        assertFalse(new File(dir, "broken.xml").exists());
        assertEquals(0, dir.list().length);
    }
}
