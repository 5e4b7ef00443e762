/*
 * Runs EBSFunctionWizardProbe in a separate JVM and checks the report it leaves behind. The child
 * is pointed at the server that the BehindTheLogin rule runs, through system properties that carry
 * that server's port and GUID and the path of the result file. The parent waits for the child,
 * then picks the text to check: the result file if the probe wrote one, otherwise the combined
 * console output. It asserts the exit code and a set of fixed substrings of that text, then counts
 * what the server's state folder received.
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

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * In the started client (EBSFunctionWizardProbe, in its own JVM), behind the login to the integration
 * server stand-in: an EBS endpoint's page, its host and user set, is saved, and the EBS function
 * wizard, carried to its end against the stand-in's EBS objects, makes the function with its catalog,
 * program and the request and response structures of the program (XSDs in the project's file store,
 * uploaded to the server).
 */
public class EBSFunctionWizardTest {

    @Rule
    public final BehindTheLogin login = new BehindTheLogin();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theEndpointIsSavedAndTheWizardMakesTheFunction() throws Exception {
        // assumeFalse marks the test as skipped rather than failed on a machine without a display,
        // since the probe opens the main window.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // The child uses the same java executable and class path as this test, and --add-exports
        // gives the unnamed module access to java.desktop's sun.awt. TOMCAT_PORT_NON_SSL and
        // probe.port both carry the running server's port.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-DTOMCAT_PORT_NON_SSL=" + login.server().port(),
                "-Dprobe.port=" + login.server().port(),
                "-Dprobe.guid=" + login.state().serverGuid(),
                "-Dprobe.result=" + result,
                EBSFunctionWizardProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        // A probe that hangs is killed after 150 seconds, so the test cannot wait longer than
        // that.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // Either source becomes the message of every assertion below, so a failure shows what the
        // probe printed.
        String text = result.exists() ? Files.toString(result, Charsets.UTF_8) : Files.toString(output, Charsets.UTF_8);
        assertEquals(text, 0, p.exitValue());
        assertTrue(text, text.contains("endpoint saved: true "));
        assertTrue(text, text.contains(" apps\n"));
        assertTrue(text, text.contains("function: CreateCustomer catalog Customers program CreateCustomer endpoint "));
        assertTrue(text, text.contains("CreateCustomer.request.xsd, root-element=CreateCustomerRequest}"));
        assertTrue(text, text.contains("CreateCustomer.response.xsd, root-element=CreateCustomerResponse}"));
        assertTrue(text, text.contains("in the file store: true true\n"));
        // Exactly two entries are expected in the server's xml folder, one for the request XSD and
        // one for the response XSD asserted above.
        assertEquals(text, 2, new File(login.state().folder(), "xml").list().length);
        assertTrue(text, text.contains("EBSFunction CreateCustomer\n"));
    }
}
