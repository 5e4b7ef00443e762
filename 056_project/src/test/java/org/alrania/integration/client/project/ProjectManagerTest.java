/*
 * Exercises the project manager on real files in a temporary folder. It covers saving and
 * reloading, the per-folder edit lock, the recent-projects list, renaming, copying with fresh IDs,
 * and loading a project marked as saved by an older version, either upgraded or cancelled. setUp
 * registers the project name validator and acquires the static IntegrationProjectLock, and
 * tearDown releases it. newManager is public and static so other tests can wire a manager the same
 * way.
 */
package org.alrania.integration.client.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.copy.ProjectCopier;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.alrania.util.name.NameValidatorStore;
import org.alrania.util.version.Version;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt in setUp for each test, rooted at that test's temporary folder.
     */
    private ProjectManager manager;
    private File projects;

    @Before
    public void setUp() throws Exception {
        projects = tmp.newFolder("projects");
        manager = newManager(tmp.getRoot());
        NameValidatorStore.getInstance().put(IntegrationProject.class, new ProjectNameValidator());
        // Held for the whole test; tearDown releases it, and the copy test releases and
        // re-acquires it so the two calls stay paired.
        IntegrationProjectLock.acquire();
    }

    @After
    public void tearDown() {
        IntegrationProjectLock.release();
    }

    /** A manager wired as the client's project.Manager bean, with its folders under root. */
    public static ProjectManager newManager(File root) {
        // Backup folders sit under root/backup, and each getter creates its subfolder when first
        // asked for it.
        final File backups = new File(root, "backup");
        BackupDirectory backupDirectory = new BackupDirectory() {
            public File getLocation() { return backups; }
            public File getWorkingDirectory() { return dir("working"); }
            public File getPermanentBackupDirectory() { return dir("permanent"); }
            private File dir(String name) {
                File d = new File(backups, name);
                d.mkdirs();
                return d;
            }
        };
        // The recent list lives in RecentProjects.xml under root, so managers on different roots,
        // like the "other client" below, keep separate lists.
        return new ProjectManager(null,
                ImmutableList.of(EntityType.Source, EntityType.Target, EntityType.Script, EntityType.EmailMessage),
                new ProjectDataLoaderFactoryImpl(), new RecentProjectsImpl(new File(root, "RecentProjects.xml")),
                new ProjectBackupServiceImpl(backupDirectory), new DefaultExporter());
    }

    /**
     * Creates the project, adds one script with known content under the root, and saves; the
     * project is still open when returned.
     */
    private IntegrationProject createWithScript(String name, File folder) throws Exception {
        IntegrationProject project = manager.createNewProject(name, folder);
        Script script = new Script("Tidy");
        script.setScript("a = 1;");
        project.insertEntityUnderRoot(script);
        manager.saveProject(project);
        return project;
    }

    private ManagedProject managed(IntegrationProject project) {
        // closeProject and the rename test work on this managed wrapper, not on the project
        // itself.
        return project.getExtensionObject(ManagedProject.class);
    }

    @Test
    public void aSavedProjectLoadsAgainUnchanged() throws Exception {
        File folder = new File(projects, "Orders");
        IntegrationProject project = createWithScript("Orders", folder);
        Script script = project.getAllEntitiesOfClass(Script.class).get(0);
        // Captured before closing so the reload can be compared in full, not only by the script's
        // text.
        String content = project.getContentString();
        manager.closeProject(managed(project));

        assertTrue(new File(folder, "Orders.jip").isFile());
        assertTrue(new File(folder, "Orders.xml").isFile());
        // Each entity is saved as its own file under Data/<type>/<id>.xml next to the .jip and
        // .xml files.
        assertTrue(new File(folder, "Data/Script/" + script.getID() + ".xml").isFile());
        // After closing, the manager no longer maps the project's entities to a project.
        assertNull(manager.getProject(script));

        IntegrationProject loaded = manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
        Script again = (Script) loaded.getItemLookup().getEntity(script.getID());
        assertEquals("a = 1;", again.getScript());
        assertEquals(project.getID(), loaded.getID());
        assertEquals(content, loaded.getContentString());
    }

    @Test
    public void aProjectIsOpenForEditingInOneClientAtATime() throws Exception {
        File folder = new File(projects, "Orders");
        manager.closeProject(managed(createWithScript("Orders", folder)));
        IntegrationProject loaded = manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
        assertTrue(new File(folder, ".project.lock").exists());
        // A manager on its own root acts as a second client; loading the same folder while it is
        // locked must throw InterchangeLoadingException.
        ProjectManager otherClient = newManager(tmp.newFolder("other"));
        try {
            otherClient.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
            throw new AssertionError("loaded twice");
        } catch (InterchangeLoadingException expected) {
        }

        manager.closeProject(managed(loaded));
        // Closing released the lock, so the second client can now load the project.
        assertEquals("Orders", otherClient.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE).getName());
    }

    @Test
    public void openedProjectsAreListedAsRecent() throws Exception {
        File folder = new File(projects, "Orders");
        IntegrationProject project = createWithScript("Orders", folder);
        // Making the project current is what adds it to the recent list.
        manager.setCurrentProject(project);

        ProjectLocation recent = manager.getRecentProjects().getExistingLocations().get(0);
        assertEquals("Orders", recent.getProjectName());
        assertEquals(folder, recent.getLocation());
        // The list is written on a thread of its own; a new client reads it back.
        int reread = 0;
        // Polls up to 200 times at 25 ms, about five seconds, each time with a new reader of the
        // file, until the written entry appears.
        for (int i = 0; i < 200 && reread == 0; i++) {
            Thread.sleep(25);
            reread = new RecentProjectsImpl(new File(tmp.getRoot(), "RecentProjects.xml")).getNumberOfRecentProjects();
        }
        assertEquals(1, reread);
    }

    @Test
    public void aRenamedProjectMovesToAFolderOfItsNewName() throws Exception {
        File folder = new File(projects, "Orders");
        IntegrationProject project = createWithScript("Orders", folder);
        manager.setCurrentProject(project);

        managed(project).renameProject("Invoices");

        // The current project is read again because the rename leaves a managed project at the new
        // folder.
        ManagedProject renamed = manager.getCurrentProject();
        assertEquals("Invoices", renamed.getProject().getName());
        assertEquals(new File(projects, "Invoices"), renamed.getLocation());
        assertTrue(new File(projects, "Invoices/Invoices.jip").isFile());
        // The old folder is gone, so the project was moved, not copied.
        assertFalse(folder.exists());
        assertEquals("Invoices", manager.getRecentProjects().getExistingLocations().get(0).getProjectName());
    }

    @Test
    public void aCopiedProjectGetsNewIds() throws Exception {
        File folder = new File(projects, "Orders");
        IntegrationProject project = createWithScript("Orders", folder);
        Script script = project.getAllEntitiesOfClass(Script.class).get(0);
        manager.closeProject(managed(project));
        // Released only for the copy; the finally re-acquires it so tearDown's release still has a
        // matching acquire even if copying fails.
        IntegrationProjectLock.release();
        File copyFolder = new File(projects, "Orders copy");
        try {
            // Same name, different folder, so only the IDs, not the name, tell the copy apart.
            new ProjectCopier(manager).copy(new ProjectLocation("Orders", folder), new ProjectLocation("Orders", copyFolder));
        } finally {
            IntegrationProjectLock.acquire();
        }

        IntegrationProject copy = manager.loadProject("Orders", copyFolder, ProjectLoadingIssuesHandler.IGNORE);
        assertNotEquals(project.getID(), copy.getID());
        Script copied = copy.getAllEntitiesOfClass(Script.class).get(0);
        assertNotEquals(script.getID(), copied.getID());
        assertEquals("a = 1;", copied.getScript());
    }

    @Test
    public void aProjectSavedByAnOlderVersionIsUpgradedWhenLoaded() throws Exception {
        File folder = new File(projects, "Orders");
        IntegrationProject project = manager.createNewProject("Orders", folder);
        EmailMessage mail = new EmailMessage("Alert");
        // A plain password value is stored, and after the upgrade it is expected to differ from
        // what was set and to mark the message deploy-dirty.
        mail.setProperty("account_password", "secret");
        project.insertEntityUnderRoot(mail);
        manager.saveProject(project);
        manager.closeProject(managed(project));
        File jip = new File(folder, "Orders.jip");
        // Rewriting the saved-in version in the .jip makes the next load treat the project as
        // coming from an older client.
        setProperty(jip, ProjectFile.SAVED_IN_VERSION, "5.0.0.50");

        IntegrationProject loaded = manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);

        EmailMessage upgraded = (EmailMessage) loaded.getItemLookup().getEntity(mail.getID());
        assertNotNull(upgraded.getProperty("account_password"));
        assertNotEquals("secret", upgraded.getProperty("account_password"));
        assertTrue(upgraded.isDeployDirty());
        // The .jip now records the current client version, so loading saved the upgraded project
        // again.
        assertEquals(ClientInfo.getCurrentVersion(), ProjectFile.createForExistingProject("Orders", folder, false).getVersionSavedWith());
    }

    @Test
    public void aDeclinedUpgradeCancelsLoadingAndReleasesTheProject() throws Exception {
        File folder = new File(projects, "Orders");
        manager.closeProject(managed(createWithScript("Orders", folder)));
        setProperty(new File(folder, "Orders.jip"), ProjectFile.SAVED_IN_VERSION, "5.0.0.50");
        // CANCEL stops loading, and doBackup throws so the test fails if a backup is asked for
        // after cancelling.
        manager.setUpgradeStrategy(new UpgradeStrategy() {
            public Instruction getInstruction(String projectName) {
                return Instruction.CANCEL;
            }
            public boolean doBackup(String projectName, File suggestedPath, Version versionNumber) {
                throw new AssertionError();
            }
        });
        try {
            manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE);
            throw new AssertionError("loaded without the upgrade");
        } catch (ProjectLoadingCancelledException expected) {
        }

        manager.setUpgradeStrategy(UpgradeStrategy.AUTOMATIC);
        // The same manager loads the project right after the cancelled attempt, so that attempt
        // released the project.
        assertEquals("Orders", manager.loadProject("Orders", folder, ProjectLoadingIssuesHandler.IGNORE).getName());
    }

    /**
     * Loads the whole file as properties, changes one key and writes everything back;
     * Properties.store keeps neither earlier comments nor key order.
     */
    private static void setProperty(File file, String key, String value) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(file);
        properties.load(in);
        in.close();
        properties.setProperty(key, value);
        FileOutputStream out = new FileOutputStream(file);
        properties.store(out, null);
        out.close();
    }
}
