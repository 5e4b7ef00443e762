/*
 * Runs ProjectActionsProbe once for the whole class in a child JVM and checks the answers it
 * leaves in a properties file. The child uses the test's own java executable and class path. It
 * writes its answers to the file named by probe.result, and its console output goes to output.log
 * beside that file. runProbe loads the file into the shared result before any test runs, and each
 * test compares one key with an exact string. The expected item lists build on each other, so they
 * hold only while the probe keeps its order of steps.
 */
package org.alrania.integration.client.ui.interchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The design view's project actions as the Spring context wires them, run in the client by
 * ProjectActionsProbe in its own JVM (one run, one line a job): the File menu's New submenu and
 * recent projects, copy and deep copy from the tree, delete and restore from the trash can,
 * search and replace in scripts, find, validation, where used, permissions, a console command, a
 * script imported from a second project, and a Jitterpak export that comes back when dropped on the
 * window.
 */
public class ProjectActionsTest {

    /**
     * A class rule, so the folder exists before runProbe and lasts until every test has run; the
     * child's -d folder is made inside it.
     */
    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    private static Properties result;

    @BeforeClass
    public static void runProbe() throws Exception {
        // An assumption that fails in a BeforeClass method skips every test of the class instead
        // of failing them.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        // A fixed path under target, relative to the working directory. mkdirs is needed because
        // both the output redirect and the probe write into that folder.
        File resultFile = new File("target/project-actions-probe/result.properties");
        resultFile.getParentFile().mkdirs();
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-Dprobe.result=" + resultFile,
                ProjectActionsProbe.class.getName(), "-d", new File(TMP.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(new File(resultFile.getParentFile(), "output.log")).start();
        // Waits at most 200 seconds and kills a child that is still running then; loading the file
        // below throws if the probe never wrote it.
        if (!p.waitFor(200, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        result = new Properties();
        result.load(new FileInputStream(resultFile));
    }

    @Test
    public void fileMenuNewSubmenuListsTheNewActions() {
        // The value starts with a true or false flag, followed by the submenu's labels in menu
        // order.
        assertEquals("true [New Operation, New Transformation, New Source, New Target, New Script, New Schedule,"
            + " New Email Message, New Web Service Method, New Hosted HTTP Endpoint, New File Format, Alrania Connect, Connectors,"
            + " New Project]", result.getProperty("fileNew"));
    }

    @Test
    public void fileMenuListsTheRecentProject() {
        assertEquals("true", result.getProperty("recent"));
    }

    @Test
    public void theOpeningScreenOffersTheDownload() {
        assertEquals("[Open Project, New Project, Import Jitterpak, Download]", result.getProperty("launchOptions"));
    }

    @Test
    public void aCreatedProjectCountsAsOpenForDeleteFromDisk() {
        assertEquals("true", result.getProperty("openProjectLocked"));
    }

    @Test
    public void copyAddsACopyToTheTree() {
        assertEquals("[Copy of New Script, New Script]", result.getProperty("copy"));
    }

    @Test
    public void deepCopyAddsACopyAfterSavingThePages() {
        // The name is Copy (2) of because the earlier copy already holds Copy of; the listings
        // come in name order.
        assertEquals("[Copy (2) of New Script, Copy of New Script, New Script]", result.getProperty("deepCopy"));
    }

    @Test
    public void aDeletedItemComesBackFromTheTrashCan() {
        // The tree's items before the delete and after the restore, joined by an arrow.
        assertEquals("[Copy of New Script, New Script] -> [Copy (2) of New Script, Copy of New Script, New Script]",
            result.getProperty("trash"));
    }

    @Test
    public void searchAndReplaceChangesANameInAScript() {
        assertEquals("<trans> invoiceTotal = 1; </trans>", result.getProperty("searchReplace"));
    }

    @Test
    public void findListsTheScriptsThatHoldAName() {
        assertEquals("3 rows", result.getProperty("find"));
    }

    @Test
    public void validationListsTheBrokenScript() {
        assertEquals("true", result.getProperty("validate"));
    }

    @Test
    public void whereUsedShowsTheOperationThatRunsTheScript() {
        assertEquals("New Script: [New Operation, New Script]", result.getProperty("whereUsed"));
    }

    @Test
    public void permissionsOpenForTheScript() {
        assertEquals("true", result.getProperty("permissions"));
    }

    @Test
    public void theConsoleCommandNewCreatesAnItem() {
        assertEquals("New Schedule", result.getProperty("console"));
    }

    @Test
    public void aScriptImportsFromAnotherProject() {
        // Stock Script, imported from the second project, joins the three scripts left by the
        // earlier steps.
        assertEquals("[Copy (2) of New Script, Copy of New Script, New Script, Stock Script]", result.getProperty("importItems"));
    }

    @Test
    public void theProjectExportsToAJitterpakAndComesBackByDrop() {
        assertEquals("Orders [Copy (2) of New Script, Copy of New Script, New Script, Stock Script]",
            result.getProperty("jitterpak"));
    }

    @Test
    public void aBackupRestoresFromTheOpeningScreen() {
        // The restored project matches the exported one, and the flag reports whether a stray file
        // was left behind.
        assertEquals("Orders [Copy (2) of New Script, Copy of New Script, New Script, Stock Script], stray file left: false",
            result.getProperty("backupRestore"));
    }
}
