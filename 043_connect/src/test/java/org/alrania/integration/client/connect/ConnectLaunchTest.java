/*
 * Runs ConnectLaunchProbe in a child JVM with the test's class path, in-memory preferences and a
 * temporary app folder, then reads the file the probe wrote. The probe must exit with 0. Its text
 * must end a line with each of the five wizard button names and contain the "page:" line for the
 * opened Text To Database wizard.
 */
package org.alrania.integration.client.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Connect launch (action.ic.AlraniaConnectConsole, as its Ctrl+Shift+C shortcut fires it)
 * offers the five Connect wizards through their wired configs, and its "Text To Database" button
 * opens that wizard's page. The client runs in its own JVM (ConnectLaunchProbe).
 */
public class ConnectLaunchTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launchOffersTheFiveWizardsAndOpensOne() throws Exception {
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-Dprobe.result=" + result,
                ConnectLaunchProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        // The probe's own waits add up to about 140 seconds (60 + 60 + 10 + 10), so 150 seconds
        // lets it finish or exit 1 by itself before it is killed.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // The child's console output is the failure message, so a non-zero exit shows the probe's
        // own log.
        assertEquals(Files.toString(output, Charsets.UTF_8), 0, p.exitValue());
        String text = Files.toString(result, Charsets.UTF_8);
        for (String wizard : new String[] {"Database To Database", "Database To Text", "Database To XML",
                "Text To Database", "XML To Database"}) {
            // Appending "\n" requires each wizard name to end a line, as collectButtons writes one
            // button text per line.
            assertTrue(text, text.contains(wizard + "\n"));
        }
        assertTrue(text, text.contains("page: New Text To Database"));
    }
}
