/*
 * Launches AdminConsolesProbe in a child JVM on this test's classpath, waits for it, then checks
 * that the probe's report file holds each expected line. The child's console goes to a temporary
 * file that serves as the failure message, and only the child writes the report file.
 */
package org.alrania.integration.client.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

/**
 * The admin console's consoles and the licence actions as the client's Spring context joins them
 * (admin-beans.xml, client-beans.xml): each console action is offered, each console page is made
 * from its bean id, and Help > License holds the licence actions. The client runs in its own JVM
 * (AdminConsolesProbe), in non-interactive mode.
 */
public class AdminConsolesWiringTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theConsolesAndLicenceActionsAreOffered() throws Exception {
        // Skips rather than fails on a machine with no display.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // Options before the main class configure the child JVM; the arguments after it are the
        // client's command line, with the application folder inside the temporary folder.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-Dprobe.result=" + result,
                AdminConsolesProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath(),
                "-v", "administration")
            .redirectErrorStream(true).redirectOutput(output).start();
        // 150 seconds leaves room for the probe's one-minute window wait plus start-up; a child
        // still running then is killed.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // The child's whole console is the failure message, so a failed start shows its own
        // output.
        assertEquals(Files.toString(output, Charsets.UTF_8), 0, p.exitValue());
        String report = Files.toString(result, Charsets.UTF_8);
        for (String line : new String[] {"console: &Project Console", "console: &User Console",
                "console: Server &Logs", "console: Server Pro&xy Console", "page: Project Console",
                "page: Server Logs", "licence: Check License", "licence: Activate License"}) {
            // Each line is matched with its newline, so only a whole report line counts: "page:
            // Server Logs" would not match a line "page: Server Logs Viewer". Order and extra
            // lines are not checked.
            assertTrue(report, report.contains(line + "\n"));
        }
    }
}
