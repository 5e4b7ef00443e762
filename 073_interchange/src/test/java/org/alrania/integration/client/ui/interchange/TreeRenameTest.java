/*
 * Runs TreeRenameProbe in a child JVM with the test's java executable and class path, waits up to
 * 150 seconds, and checks the exit code and the names the probe wrote.
 */
package org.alrania.integration.client.ui.interchange;

import static org.junit.Assert.assertEquals;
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
 * Renaming in the project tree goes through the renamer that interchange-beans.xml gives each
 * entity config (a folder's checks its name first). The client runs in its own JVM
 * (TreeRenameProbe), in non-interactive mode.
 */
public class TreeRenameTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anItemAndAFolderAreRenamedInTheProjectTree() throws Exception {
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        // The file is not created here: the probe creates it after both renames, and its contents
        // must match exactly, with no line break.
        File result = new File(tmp.getRoot(), "names.txt");
        File output = tmp.newFile();
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true", "-Dprobe.result=" + result,
                TreeRenameProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // The child's combined output serves as the failure message, so a stack trace from the
        // probe shows up in the report.
        assertEquals(Files.toString(output, Charsets.UTF_8), 0, p.exitValue());
        assertEquals("cleanup,Incoming", Files.toString(result, Charsets.UTF_8));
    }
}
