/*
 * Runs SalesforceQueryWizardProbe in a separate JVM that shares this JVM's java and class path,
 * pointed at the server that the login rule starts, and judges the run only from its exit value
 * and report. The report comes from the probe's result file, or from the process's combined output
 * when that file was never written, and it serves as the message of every assertion, so a failure
 * shows what the probe saw.
 */
package com.alrania.integration.client.ui.sfdc;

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
 * In the started client (SalesforceQueryWizardProbe, in its own JVM), behind the login to the
 * integration server stand-in: the Salesforce query wizard, carried to its end against the stand-in's
 * org (Account, a query of its Id and Name, a local CSV file), makes the query with its operation,
 * response transformation, target and web-service call in the project; the query page's Test Query
 * then shows the org's first Account on the response transformation's page, in its source and, one
 * record per Account of the response, in its target.
 */
public class SalesforceQueryWizardTest {

    /**
     * Provides the server whose port and guid are passed to the probe.
     */
    @Rule
    public final BehindTheLogin login = new BehindTheLogin();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theQueryWizardMakesItsEntities() throws Exception {
        // The probe shows the real main window, so the test is skipped rather than failed on a
        // headless machine.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // The port goes to the client both as TOMCAT_PORT_NON_SSL and as probe.port. The probe's
        // arguments "-d" and the app folder reach the client's main unchanged, making the folder
        // its args[1].
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-DTOMCAT_PORT_NON_SSL=" + login.server().port(),
                "-Dprobe.port=" + login.server().port(),
                "-Dprobe.guid=" + login.state().serverGuid(),
                "-Dprobe.result=" + result,
                SalesforceQueryWizardProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        // At most 150 seconds, enough for the probe's own 30-second waits; a probe still running
        // then is killed.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        String text = result.exists() ? Files.toString(result, Charsets.UTF_8) : Files.toString(output, Charsets.UTF_8);
        // 0 means the probe reached its end; its waitFor exits 1 on a time-out.
        assertEquals(text, 0, p.exitValue());
        // Pages are checked from the start of the report, in order, so an extra or missing page
        // fails here.
        assertTrue(text, text.startsWith("page: LoginPage\npage: ObjectSelectionPage\npage: QueryBuilderPage\n"
                + "page: TargetLocationPage\npage: TextTargetPage\npage: ScheduleAndOptionsPage\npage: LastPage\n"));
        // Each entity is checked with contains, so their order in the project does not matter; the
        // query's line must be followed directly by its SOQL.
        for (String item : new String[] {"SalesforceQuery Query Accounts\nsoql: SELECT Id, Name FROM Account\n",
                "Operation Query Accounts\n", "Transformation Query Accounts Response\n", "Target accounts.csv\n",
                "WebServiceCall SFDC Query\n"}) {
            assertTrue(text, text.contains(item));
        }
        assertTrue(text, text.contains("shown: [EV?] Id (String) = 001000000000001AAA\n"
                + "shown: [EV?] Name (String) = Acme Corporation\n"));
        assertTrue(text, text.contains("target: _flat_  =  1 of 2\ntarget:  Id? (String) = 001000000000001AAA\n"
                + "target:  Name? (String) = Acme Corporation\n"));
    }
}
