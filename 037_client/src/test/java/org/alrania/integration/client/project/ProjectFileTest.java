/*
 * Writes a project's .jip properties file through ProjectFile and reads it back. For a new
 * project, the call order is createForNewProject, then update with the project's values, then
 * save. The first test reopens the file and applies it to a fresh project, and also reads the id
 * and version through ProjectLocation. The second test renames a saved project and checks that the
 * file names follow the new name and that ProjectSearcher finds it. The third test writes an
 * older-style .jip by hand and checks the defaults it reads with, and that missing entries are
 * written back.
 */
package org.alrania.integration.client.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

import org.alrania.integration.client.info.ClientEdition;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.info.Versions;
import org.alrania.integration.data.project.DownloadInfo;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.Folder;
import org.alrania.util.version.Version;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theJipWrittenForANewProjectIsAppliedWhenTheProjectIsOpened() throws Exception {
        File folder = tmp.newFolder("Orders");
        IntegrationProject project = IntegrationProject.createNewProject("Orders");
        project.setDescription("Daily orders");
        project.setJitterPackComment("first cut");
        project.setDeployable(false);
        project.setDeployed(true);
        project.setDownloadInfo(new DownloadInfo("Prod", new Date(5000L)));

        ProjectFile file = ProjectFile.createForNewProject(project, folder);
        file.setCreationTimestamp(1000L);
        // update copies the project's description, flags and download info into the file; without
        // it, save would write none of them.
        file.update(project);
        file.save();

        assertEquals(new File(folder, "Orders.jip"), file.getFile());
        ProjectFile reopened = ProjectFile.createForExistingProject("Orders", folder, true);
        assertEquals(project.getID(), reopened.getProjectID());
        // The structure and deleted-item file names are derived from the project name.
        assertEquals("Orders.xml", reopened.getProperty(ProjectFile.STRUCTURE_INFO));
        assertEquals("Orders_deleted.xml", reopened.getProperty(ProjectFile.DELETED_INFO));
        assertEquals(ClientInfo.getCurrentVersion(), reopened.getVersionSavedWith());
        assertEquals(ClientInfo.getEdition(), reopened.getEditionSavedIn());
        // getModifiedAt returns an Optional, present here because the file was written for a real
        // project.
        assertEquals(project.getModifiedAt(), reopened.getModifiedAt().get());

        IntegrationProject loaded = IntegrationProject.createNewProject("Orders");
        // The target is a fresh project, so every value checked below must come from the file and
        // not from the first project object.
        reopened.applyToLoadedProject(loaded);
        assertEquals("Daily orders", loaded.getDescription());
        assertEquals("first cut", loaded.getJitterPackComment());
        assertFalse(loaded.isDeployable());
        assertTrue(loaded.hasBeenDeployed());
        assertEquals(new Date(1000L), loaded.getCreatedAt());
        assertEquals("Prod", loaded.getDownloadInfo().getServerName());
        assertEquals(new Date(5000L), loaded.getDownloadInfo().getWhen());
        // The location is the folder passed to createForExistingProject.
        assertEquals(folder, loaded.getLocationOnDisk());

        // ProjectLocation reads the same .jip by project name and folder.
        ProjectLocation location = new ProjectLocation("Orders", folder);
        assertEquals(project.getID(), location.getProjectId());
        assertEquals(ClientInfo.getCurrentVersion(), location.getVersionSavedIn());
    }

    @Test
    public void aRenamedProjectIsFoundUnderItsNewName() throws Exception {
        File root = tmp.newFolder("projects");
        File folder = new File(root, "Orders");
        folder.mkdir();
        new File(root, "notes").mkdir();
        IntegrationProject project = IntegrationProject.createNewProject("Orders");
        ProjectFile file = ProjectFile.createForNewProject(project, folder);
        file.update(project);
        file.save();

        file.setNewName("Sales");
        file.save();
        new File(folder, "Sales.xml").createNewFile();

        assertFalse(new File(folder, "Orders.jip").exists());
        // The derived file names follow the new name as well.
        assertEquals("Sales.xml", file.getProperty(ProjectFile.STRUCTURE_INFO));
        assertEquals("Sales_ui.xml", file.getProperty(ProjectFile.UI_STATE_INFO));
        ProjectLocation[] found = new ProjectSearcher().search(new Folder(root));
        assertEquals(1, found.length);
        assertEquals("Sales", found[0].getProjectName());
        assertEquals(project.getID(), found[0].getProjectId());
    }

    @Test
    public void aJipOfAnOlderClientReadsWithTheDefaultsOfItsTime() throws Exception {
        File folder = tmp.newFolder("Old");
        Properties old = new Properties();
        old.setProperty(ProjectFile.SAVED_IN_EDITION, "no such edition");
        old.setProperty(ProjectFile.MODIFIED, "yesterday");
        FileOutputStream out = new FileOutputStream(new File(folder, "Old.jip"));
        old.store(out, null);
        out.close();

        ProjectFile file = ProjectFile.createForExistingProject("Old", folder, false);

        // With no version entries in the file, saved-with reads as 1.1.0, created-in as 1.0.0, and
        // the minimum required version as 1.2.0.
        assertEquals(Versions.V_1_1_0, file.getVersionSavedWith());
        assertEquals(Versions.V_1_0_0, file.getVersionCreatedIn());
        assertEquals(Versions.V_1_2_0, file.getMinimumVersionRequired());
        assertEquals(ClientEdition.UNKNOWN, file.getEditionSavedIn());
        assertFalse(file.getModifiedAt().isPresent());
        // The missing entries are filled in on disk.
        assertEquals("Old_pipeline_plugins.xml",
                ProjectFile.createForExistingProject("Old", folder, false).getProperty(ProjectFile.PIPELINE_PLUGIN_INFO));
        // ProjectLocation reports Version.UNKNOWN for this file, unlike ProjectFile's 1.1.0
        // default.
        assertEquals(Version.UNKNOWN, new ProjectLocation("Old", folder).getVersionSavedIn());
    }
}
