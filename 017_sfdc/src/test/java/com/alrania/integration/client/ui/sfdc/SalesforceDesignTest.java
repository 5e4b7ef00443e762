/*
 * Launches SalesforceDesignProbe in a child JVM and checks the report it writes. The child gets
 * this test's class path, in-memory preferences, non-interactive mode, the report path and a fresh
 * app folder. Its combined output goes to a temporary file, which becomes the failure message when
 * the exit code is not 0. The popup lines are checked by content and then removed, so the rest of
 * the report can be compared as exact text.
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

import org.apache.commons.lang.StringUtils;
import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Salesforce category under Alrania Connect (Ctrl+N) makes the org and opens its page, opens the
 * query, insert, update, upsert, delete and bulk process wizards through their wired configs, saves the
 * org, and the org's test login, with no server connection, asks for the login, which a client in
 * non-interactive mode cannot show: the call is cancelled. The tree popup offers the org's test login
 * and a query's Run, Result History and Copy (the deep copy, beside the project's Copy menu); the preferences offer the Salesforce Wizards page. The client runs in its own JVM (SalesforceDesignProbe).
 */
public class SalesforceDesignTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newMenuOpensTheOrgAndTheWizardsAndTheTestLoginAsksForTheLogin() throws Exception {
        // Skipped without a display, because the probe waits for the main frame to show.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // The child uses the same java binary and class path as this test, and --add-exports opens
        // sun.awt to unnamed modules.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-Dprobe.result=" + result,
                SalesforceDesignProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        // The child gets 150 seconds and is killed when it has not finished by then.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // A non-zero exit fails with the child's whole output as the message.
        assertEquals(Files.toString(output, Charsets.UTF_8), 0, p.exitValue());
        String text = Files.toString(result, Charsets.UTF_8);
        // Index 0 is the org's popup and index 1 the query's, in the order the probe writes them;
        // the query's popup must hold two Copy items.
        String[] popups = StringUtils.substringsBetween(text, "popup: ", "\n");
        assertTrue(text, popups[0].contains("[Test Salesforce Login]"));
        assertTrue(text, popups[1].contains("[Result History]") && popups[1].contains("[Run Query]")
                && StringUtils.countMatches(popups[1], "[Copy]") == 2);
        // Every popup line is removed before the comparison. The remaining report must match
        // exactly: each item's editor title, the cancelled login answer, the preferences page and
        // one saved org.
        assertEquals("New Salesforce Org -> New Salesforce Org*\n"
                + "New Salesforce Query -> New Salesforce Query\n"
                + "New Salesforce Insert -> New Salesforce Insert\n"
                + "New Salesforce Update -> New Salesforce Update\n"
                + "New Salesforce Upsert -> New Salesforce Upsert\n"
                + "New Salesforce Delete -> New Salesforce Delete\n"
                + "New Salesforce Bulk Process -> New Salesforce Bulk Process\n"
                + "login: false Canceled [REQUEST_CANCELED]\n"
                + "preferences: SalesforceWizardsPreferencesPage\n"
                + "saved orgs: 1\n", text.replaceAll("popup: .*\n", ""));
    }
}
