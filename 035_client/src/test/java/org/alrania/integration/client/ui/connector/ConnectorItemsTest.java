/*
 * Launches ConnectorItemsProbe as a child java process. The child gets this test's class path, a
 * fresh app folder in a temporary directory, in-memory preferences and non-interactive mode. The
 * seven endpoint type names are passed first, then the seven function type names. The test then
 * checks the page titles and the item count the probe writes back.
 */
package org.alrania.integration.client.ui.connector;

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
 * Through the wired entity configs, a new endpoint of each of the seven connectors is made and its
 * page opens, and the New action of a function or query of each connector opens its wizard. The
 * client runs in its own JVM (ConnectorItemsProbe).
 */
public class ConnectorItemsTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void endpointsAreMadeAndFunctionWizardsOpen() throws Exception {
        // Skipped, not failed, on a machine without a display.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        String[] endpoints = {"SapEndpoint", "EBSEndpoint", "MSAXEndpoint", "MSGPEndpoint", "MSCrmEndpoint",
            "NetSuiteEndpoint", "AutoDeskEndpoint"};
        String[] functions = {"SapFunction", "EBSFunction", "MSAXFunction", "MSGPCreate", "MSCrmQuery",
            "NetSuiteQuery", "AutoDeskGet"};
        String text = run(endpoints, functions);
        // Fourteen New actions run but only seven items are expected: the probe never finishes the
        // wizards, so only the endpoints count.
        assertTrue(text, text.contains("items: 7\n"));
        for (String name : new String[] {"SAP", "EBS", "MS AX", "MS GP", "MS CRM", "NetSuite", "PLM 360"}) {
            // An endpoint page is recognised by its title, New <display name> Endpoint, where the
            // display name differs from the type name.
            assertTrue(name + " endpoint page\n" + text, text.contains("New " + name + " Endpoint"));
        }
        for (String title : new String[] {"SAP Function", "EBS Concurrency Program", "MS AX Function", "MS GP Create",
                "MS CRM Query", "NetSuite Search", "PLM 360 Get"}) {
            assertTrue(title + " wizard\n" + text, text.contains(title));
        }
    }

    private String run(String[] endpoints, String[] functions) throws Exception {
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // The child runs the same java as this JVM. --add-exports lets class-path code reach the
        // sun.awt package of java.desktop, an option only Java 9 and later accept. The probe's
        // arguments are -d and the app folder, followed by the type names added below.
        java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-Dprobe.result=" + result,
                ConnectorItemsProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath()));
        command.addAll(java.util.Arrays.asList(endpoints));
        command.addAll(java.util.Arrays.asList(functions));
        // Standard output and error are merged into one temporary file, so a non-zero exit shows
        // the child's log as the assertion message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
        // After 150 seconds the child is stopped forcibly rather than left running.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        assertEquals(Files.toString(output, Charsets.UTF_8), 0, p.exitValue());
        // Read only after the exit check, so a missing result file is never the first error
        // reported.
        return Files.toString(result, Charsets.UTF_8);
    }
}
