/*
 * Each test launches a child JVM through java(), either the probe, which starts the client and
 * writes the window title to title.txt, or IntegrationMain directly. It waits up to two minutes
 * for the child, then checks the exit value, files in the application folder and the console file.
 * On failure the message comes from startErrors: the console plus the system.err files of the
 * session logs. exportProject builds a Jitterpak in this JVM, under the project lock, for the
 * start that imports one. The class-level check skips every test when there is no display or no
 * IntegrationMain on the classpath.
 */
package org.alrania.integration.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectManagerTest;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.PackingFileFilter;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start: IntegrationMain -> ClientPlatform.start (Spring.config context, client id, logs, lock,
 * command line, metadata) -> ClientUi.publishUi -> the main window. Each start runs in its own JVM,
 * as the start changes process-wide state (java.io.tmpdir, System.out, the context), and in
 * non-interactive mode, so a failed start is printed instead of waiting in a dialog.
 */
public class ClientStartTest {

    /** By name: IntegrationMain stays out of this test's compile while its part is excluded. */
    private static final String CLIENT_MAIN = "org.alrania.integration.client.main.IntegrationMain";

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Console file of the most recent child; java() replaces it on each call.
     */
    private File output;
    /**
     * Passed to the child as probe.title; a test sets it before calling java(), and JUnit's fresh
     * instance per test resets it.
     */
    private String probeTitle = "";

    @BeforeClass
    public static void needsDisplayAndClient() {
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        try {
            // Loaded without initialization, so the client's static setup does not run in the test
            // JVM.
            Class.forName(CLIENT_MAIN, false, ClientStartTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Fails the assumption on purpose, skipping all tests of the class instead of failing
            // them.
            assumeTrue("IntegrationMain is not in the build yet", false);
        }
    }

    @Test
    public void startWithApplicationFolderPublishesMainWindow() throws Exception {
        File appDir = new File(tmp.getRoot(), "app");

        // The application folder does not exist yet; the test expects the client to create it and
        // its files.
        Process p = java(ClientStartProbe.class.getName(), "-d", appDir.getPath());

        assertEquals(startErrors(appDir), 0, p.exitValue());
        // title.txt exists only when the probe saw the window, and it holds that window's title.
        assertTrue(Files.toString(new File(tmp.getRoot(), "title.txt"), Charsets.UTF_8)
            .startsWith("Alrania Integration Studio"));
        // the id and the instance lock live in the folder given by -d
        assertTrue(new File(appDir, "client_guid.dat").isFile());
        assertTrue(new File(appDir, "konga_integration.lock").exists());
    }

    @Test
    public void startWithAJitterpakShowsTheImportedProject() throws Exception {
        File pack = exportProject("Orders");
        File appDir = new File(tmp.getRoot(), "app");
        // The probe waits for a title naming the imported project, not just any main window.
        probeTitle = "Orders";

        // -jp hands the exported pack to the client's command line.
        Process p = java(ClientStartProbe.class.getName(), "-d", appDir.getPath(), "-jp", pack.getPath());

        assertEquals(startErrors(appDir), 0, p.exitValue());
        // The import must land in the application folder's projects tree, under the project's
        // name.
        assertTrue(new File(appDir, "projects/Orders/Orders.jip").isFile());
    }

    @Test
    public void badApplicationFolderIsRefusedWithItsMessage() throws Exception {
        // -d with no path. The client's main class runs directly since no window is expected, and
        // the exit value is not checked.
        java(CLIENT_MAIN, "-d");

        String console = Files.toString(output, Charsets.UTF_8);
        assertTrue(console, console.contains("Invalid use of the -d option: must provide the path to a folder."));
        // The refusal must come before configuration loading starts.
        assertFalse(console.contains("Loading application configuration"));
    }

    private Process java(String mainClass, String... args) throws Exception {
        // JVM options precede the main class, and program arguments follow it; probe.result always
        // points at title.txt in the temporary folder.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
            "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
            "-Dalrania.noninteractivemode=true",
            "-Dprobe.result=" + new File(tmp.getRoot(), "title.txt"), "-Dprobe.title=" + probeTitle,
            mainClass));
        cmd.addAll(Arrays.asList(args));
        output = tmp.newFile();
        // Standard error is merged into the console file, so one file holds all child output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(output).start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            // A hung child fails the test with whatever it printed so far.
            throw new AssertionError("the client did not end: " + Files.toString(output, Charsets.UTF_8));
        }
        return p;
    }

    /** A Jitterpak of a new project of that name, exported as the client's Export as Jitterpak does. */
    private File exportProject(String name) throws Exception {
        // A project manager over a fresh folder, separate from the application folder the child
        // will use.
        ProjectManager manager = ProjectManagerTest.newManager(tmp.newFolder());
        // Held for the whole export and released in finally, even when the export fails.
        IntegrationProjectLock.acquire();
        try {
            ManagedProject project = manager.getProject(manager.createNewProject(name, new File(tmp.newFolder(), name)));
            // The passwords flag these parameters carry is the one prepareForExport receives.
            ExportParameters params = new ExportParameters(PackingFileFilter.DEFAULT, null, false, false);
            project.prepareForExport(params.arePasswordsExported());
            File pack = new File(tmp.getRoot(), name + ".jpk");
            new DefaultExporter().pack(project, "", pack, params);
            // Closed before returning, so no project of this test stays open in this JVM.
            manager.closeProject(project);
            return pack;
        } finally {
            IntegrationProjectLock.release();
        }
    }

    /** The console, then what the client wrote to the error stream of its session logs. */
    private String startErrors(File appDir) throws Exception {
        StringBuilder b = new StringBuilder(Files.toString(output, Charsets.UTF_8));
        // null when the logs folder does not exist, which the loop's guard turns into no appended
        // logs.
        File[] sessions = new File(appDir, "logs").listFiles();
        for (int i = 0; sessions != null && i < sessions.length; i++) {
            // Each session folder may hold a system.err; those without one are passed over.
            File err = new File(sessions[i], "system.err");
            if (err.isFile()) {
                b.append(Files.toString(err, Charsets.UTF_8));
            }
        }
        return b.toString();
    }
}
