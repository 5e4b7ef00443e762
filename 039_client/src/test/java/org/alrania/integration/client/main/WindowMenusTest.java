/*
 * Launches WindowMenusProbe in a separate JVM once for the whole class, waits for it to write a
 * result file, and then checks that text in several tests. The probe's console goes to console.txt
 * and its findings go to result.txt, both in a fresh temp folder. startClient must run before any
 * test, since every test reads the static result, and removeFolder deletes the folder at the end.
 * Each menu is read from a line of the form "Name:" followed by its items, each item starting with
 * a space and ending in "|". Other findings are key=value lines.
 */
package org.alrania.integration.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window framework's menus and pages as the Spring context joins them: the client runs in
 * debug mode in its own JVM (WindowMenusProbe) with the design view open.
 */
public class WindowMenusTest {

    private static File tmp;
    private static String result;

    @BeforeClass
    public static void startClient() throws Exception {
        // Skips the whole class on a headless JVM, which also leaves tmp null, so removeFolder
        // then has nothing to delete.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        tmp = Files.createTempDir();
        File output = new File(tmp, "console.txt");
        File resultFile = new File(tmp, "result.txt");
        // The child runs the test's own java binary and class path with in-memory preferences,
        // non-interactive and debug mode, and the result path as probe.result; "-d" gives it an
        // app folder inside tmp and "-v" opens the interchange view.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true", "-DDebugMode=true",
                "-Dprobe.result=" + resultFile,
                WindowMenusProbe.class.getName(), "-d", new File(tmp, "app").getPath(), "-v", "interchange")
            .redirectErrorStream(true).redirectOutput(output).start();
        // A probe still running after 120 seconds is killed; the assertion below then fails if no
        // result file was written.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // The probe's whole console output is the failure message, so a crash in the child shows
        // up in the test report.
        assertTrue(Files.toString(output, Charsets.UTF_8), resultFile.isFile());
        result = Files.toString(resultFile, Charsets.UTF_8);
    }

    @AfterClass
    public static void removeFolder() throws Exception {
        if (tmp != null) {
            FileUtils.deleteDirectory(tmp);
        }
    }

    /**
     * Answers the text between "Name:" and the next newline. For example, "Windows: Windows...|
     * Quick Switch...|\n" gives " Windows...| Quick Switch...|" for menu("Windows"). A menu
     * missing from the result gives null.
     */
    private static String menu(String name) {
        return StringUtils.substringBetween(result, name + ":", "\n");
    }

    @Test
    public void windowsMenuListsItsEntriesOnce() {
        // Counting rather than testing with contains catches an entry that was added to the menu
        // twice.
        assertEquals(result, 1, StringUtils.countMatches(menu("Windows"), " Windows...|"));
        assertEquals(result, 1, StringUtils.countMatches(menu("Windows"), " Quick Switch...|"));
    }

    @Test
    public void debugMenuOffersTheGroovyConsoleAndNoWindowsOnlyItemElsewhere() {
        assertTrue(result, menu("Debug").contains(" Open Groovy Console|"));
        // Open Application Directory must be in the Debug menu exactly when the test runs on
        // Windows, and be absent on every other system.
        assertEquals(result, SystemUtils.IS_OS_WINDOWS,
            menu("Debug").contains(" Open Application Directory...|"));
    }

    @Test
    public void groovyConsoleRunsTheScript() {
        assertTrue(result, result.contains("groovy=3\n"));
    }

    @Test
    public void gettingStartedIsInTheHelpMenuAndOpensItsPage() {
        assertTrue(result, menu("Help").contains(" Getting Started|"));
        assertTrue(result, result.contains("page=Getting Started\n"));
    }

    @Test
    public void saveAsWritesTheChangedPageToTheChosenFile() {
        assertTrue(result, menu("File").contains(" Save As...|"));
        // The saveas finding is expected as the very last text of the file, with no newline after
        // it.
        assertTrue(result, result.endsWith("saveas=saved as"));
    }
}
