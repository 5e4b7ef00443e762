/*
 * Exports a project holding one script to a pack file, then imports it again through the importer
 * factory defined in the Spring bean file, once without a password and once with one. The export
 * helper runs while IntegrationProjectLock is held and releases the lock in a finally block. It
 * also records the created script in a field, so the tests can look up the imported copy by the
 * same ID. Every manager and destination gets a fresh temporary folder, so the exporting and
 * importing sides never share a directory.
 */
package org.alrania.integration.jitterpack.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectManagerTest;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.Importer;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackException;
import org.alrania.integration.client.project.jitterpack.PackingFileFilter;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

public class JitterPakTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The plain pack exported before each test; the password test exports a second, encrypted pack
     * of its own.
     */
    private File pack;
    /**
     * The script from the most recent export. Its ID finds the matching script in an imported
     * project, since the tests expect entity IDs to survive the round trip.
     */
    private Script script;

    /** Creates the project Orders with one script and exports it. */
    @Before
    public void exportProject() throws Exception {
        pack = export(null);
    }

    /**
     * A null password gives an unencrypted pack and any other password an encrypted one, as the
     * assertion on the descriptor checks.
     */
    private File export(char[] password) throws Exception {
        File pack;
        ProjectManager manager = ProjectManagerTest.newManager(tmp.newFolder());
        // The lock covers project creation, saving, export and closing. Releasing it in finally
        // means a failed assertion cannot leave it held for the next test.
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject project = manager.createNewProject("Orders", new File(tmp.newFolder(), "Orders"));
            script = new Script("Tidy");
            script.setScript("a = 1;");
            project.insertEntityUnderRoot(script);
            manager.saveProject(project);

            // The saved project is looked up again through one of its entities to get the managed
            // handle that the exporter takes.
            ManagedProject managed = manager.getProject(script);
            ExportParameters params = new ExportParameters(PackingFileFilter.DEFAULT, password, false, false);
            // Preparation must come before packing, and it follows the same password-export choice
            // that the parameters hold.
            managed.prepareForExport(params.arePasswordsExported());
            pack = new File(tmp.newFolder(), "Orders.jpk");
            // The comment given here comes back as the descriptor's comment and as the imported
            // project's pack comment.
            JitterPack jitterPack = new DefaultExporter().pack(managed, "first cut", pack, params);
            assertEquals(password != null, jitterPack.getDescriptor().isEncrypted());
            // The project is closed before returning, so the tests work only from the pack file.
            manager.closeProject(managed);
        } finally {
            IntegrationProjectLock.release();
        }
        return pack;
    }

    /** The importer factory as the client's Spring context builds it. */
    private static ImporterFactory importerFactory(ProjectManager manager) {
        // The manager is registered as a ready singleton in a parent context, and the parent is
        // refreshed before the child context built from the bean file starts, so the child can
        // resolve the manager through its parent.
        StaticApplicationContext parent = new StaticApplicationContext();
        parent.getBeanFactory().registerSingleton("project.Manager", manager);
        parent.refresh();
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
                new String[] {"org/alrania/integration/jitterpack/impl/jitterpack-beans.xml"}, parent);
        return context.getBean("jitterpack.ImporterFactory", ImporterFactory.class);
    }

    @Test
    public void anExportedJitterpakImportsAgain() throws Exception {
        ImportParameters params = ImportParameters.DEFAULT;
        // The import uses a separate manager over its own folder, so it shares no state with the
        // manager that exported.
        Importer importer = importerFactory(ProjectManagerTest.newManager(tmp.newFolder("importing"))).newImporter(params);
        // Reading only the descriptor gives the project name and comment without unpacking
        // anything.
        JitterPackDescriptor descriptor = importer.extractDescriptor(pack, params);
        assertEquals("Orders", descriptor.getProjectName());
        assertEquals("first cut", descriptor.getComment());

        File destination = tmp.newFolder("imported");
        // The project is unpacked under destination, in a folder named after it that holds a .jip
        // file of the same name, as the last assertion checks.
        IntegrationProject imported = importer.unpack(new JitterPack(pack, descriptor), descriptor, destination, params,
                ProjectLoadingIssuesHandler.IGNORE);

        assertEquals("Orders", imported.getName());
        assertEquals("first cut", imported.getJitterPackComment());
        Script again = (Script) imported.getItemLookup().getEntity(script.getID());
        assertEquals("a = 1;", again.getScript());
        assertTrue(new File(destination, "Orders/Orders.jip").isFile());
    }

    @Test
    public void aPasswordProtectedJitterpakImportsOnlyWithItsPassword() throws Exception {
        File encrypted = export("s3cret".toCharArray());
        // The file alone is enough to recognise it as a possibly encrypted pack, before any
        // password is tried.
        assertTrue(EncryptionChecker.isPossibleEncryptedJitterPack(encrypted));
        ImporterFactory factory = importerFactory(ProjectManagerTest.newManager(tmp.newFolder()));
        ImportParameters wrong = new ImportParameters("guess".toCharArray());
        // A wrong password must already fail while the descriptor is read, and the cause is
        // checked so that a password failure is told apart from other pack errors.
        try {
            factory.newImporter(wrong).extractDescriptor(encrypted, wrong);
            fail("opened with a wrong password");
        } catch (JitterPackException expected) {
            assertTrue(expected.getCause() instanceof InvalidPasswordException);
        }

        ImportParameters right = new ImportParameters("s3cret".toCharArray());
        // A new importer is built with the right parameters instead of reusing the one that
        // failed.
        Importer importer = factory.newImporter(right);
        JitterPackDescriptor descriptor = importer.extractDescriptor(encrypted, right);
        assertTrue(descriptor.isEncrypted());
        IntegrationProject imported = importer.unpack(new JitterPack(encrypted, descriptor), descriptor,
                tmp.newFolder(), right, ProjectLoadingIssuesHandler.IGNORE);
        assertEquals("a = 1;", ((Script) imported.getItemLookup().getEntity(script.getID())).getScript());
    }
}
