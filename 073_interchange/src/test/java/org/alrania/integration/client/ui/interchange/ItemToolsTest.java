/*
 * Runs the item-tools probe in a child JVM and checks what it reports. A child JVM is started
 * once, before any test, using this JVM's java binary and classpath. The probe writes one
 * "key=value" line per job to a result file, and runProbe loads those lines into the shared
 * results map. Each test then asserts on a single key, so the tests depend only on that map and
 * can run in any order. When no display is available, every test is skipped rather than failed.
 */
package org.alrania.integration.client.ui.interchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The design view's item tools, tried in the running client (ItemToolsProbe, its own JVM, in
 * interactive mode so that the windows they open show) through the beans as the Spring context
 * joins them; one line of the probe's result a job.
 */
public class ItemToolsTest {

    /**
     * The class rule creates the folder before runProbe and deletes it after the last test. It
     * holds the result file, the captured output and the "app" folder passed to the probe with
     * "-d".
     */
    @ClassRule
    public static final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled once by runProbe and read by every test. The key is the text before the first '=' and
     * the value is everything after it. A key the probe never wrote reaches the test as null.
     */
    private static final Map<String, String> results = new HashMap<String, String>();

    @BeforeClass
    public static void runProbe() throws Exception {
        // A failed assumption in a BeforeClass method marks every test in the class as skipped
        // rather than failed.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        // Only the path is passed to the child, through the probe.result property. The probe
        // creates and writes the file itself.
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // The child runs with the same java binary and classpath as this JVM. It exports sun.awt
        // to unnamed modules, adds the preferences factory's JVM option and turns off
        // non-interactive mode so windows show. The probe class gets "-d" and the app folder as
        // its arguments. Standard output and standard error go to one file, so the exit assertion
        // can show the whole log.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=false",
                "-Dprobe.result=" + result,
                ItemToolsProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        // Waits at most 300 seconds. After that the child is killed, and the exit check below
        // reports on what it left behind.
        if (!p.waitFor(300, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // The message is the child's combined output, so a failing run prints its full log instead
        // of just the exit code.
        assertEquals(Files.toString(output, Charsets.UTF_8), 0, p.exitValue());
        // Only the first '=' is used as the split point, so '=' signs inside a value survive. For
        // example, "recent=true" gives the key "recent" and the value "true".
        for (String line : Files.readLines(result, Charsets.UTF_8)) {
            results.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
    }

    /** An operation node's popup opens, with the operation's Log, History and Queue. */
    @Test
    public void operationNodePopupOpens() {
        // The expected text has ", " on both sides, so the four items must be next to each other
        // in this order within the popup's item list.
        assertTrue(results.get("operationPopup"), results.get("operationPopup").contains(
            ", Schedule, Operation Log, Operation History, Operation Queue, "));
    }

    /** A file format made with a selector's New item keeps the structure defined on its page. */
    @Test
    public void newInlineFileFormatGetsItsStructure() {
        assertEquals("saved true, structure SimpleTextStructure", results.get("newTextDocument"));
    }

    /** The script builder offers the mode; in business analyst mode DBLookup's wizard inserts its call. */
    @Test
    public void dbLookupWizardInsertsItsCall() {
        assertEquals("<trans> DBLookup(\"<TAG>Sources/New Source</TAG>\", \"SELECT name FROM customers\") </trans>",
            results.get("dbLookupWizard"));
    }

    /** The Preferences window lists the pages of sources and targets, testing, transformations, operations and scripts. */
    @Test
    public void preferencesWindowHasTheItemPages() {
        assertEquals("Sources & Targets:LocatableGeneralPreferencesPage shown; Testing:ServerTestPreferencesPage shown; "
            + "Transformations:TransformationPreferencesPage shown; Operations:OperationPreferencesPage shown; "
            + "Scripts:ScriptPreferencesPage shown;", results.get("preferencesPages"));
    }

    /** Hosted HTTP endpoints have their root in the project tree and a New item. */
    @Test
    public void httpEndpointsHaveATreeCategory() {
        assertEquals("root Hosted HTTP Endpoints holds 1", results.get("httpEndpointCategory"));
    }

    /**
     * A source's tree popup offers Test Connection (which, with no server, asks for the login),
     * Export Settings (its dialog) and Copy to New Target (a new target).
     */
    @Test
    public void sourcePopupToolsDoTheirWork() {
        // The value is made of sections joined by "| ". Section 0 is the popup's items, and the
        // others are what each tool showed. Each section keeps its trailing space, as in "export:
        // Export Settings Dialog ".
        String[] parts = results.get("sourceTools").split("\\| ");
        assertHas(parts[0], "Test Connection, ", "Export Settings..., ", "Copy to New Target, ");
        assertEquals("export: Export Settings Dialog ", parts[1]);
        assertEquals("targets 1 ", parts[2]);
        assertEquals("test: [Testing the connection to \"New Source (2)\", Login to Server]", parts[3]);
    }

    /**
     * An operation's tree popup offers Options... (the options show on its page); an operation
     * dropped on the HTTP endpoints makes an endpoint.
     */
    @Test
    public void operationTreeToolsDoTheirWork() {
        String[] parts = results.get("operationTools").split("\\| ");
        assertHas(parts[0], "Options..., ");
        assertEquals("options: [Cancel, Do not use processed files, Enable Chunking, OK, Run In Debug Mode, Select..., Valid] ", parts[1]);
        // Gives the endpoint count before and after the drop, so "1 -> 2" means the drop added
        // exactly one endpoint.
        assertEquals("endpoints 1 -> 2", parts[2]);
    }

    /**
     * The project's popup offers the script pad, the data elements view, the test-all-connections
     * view (which asks for the login with no server), the views of the test histories (each shows in
     * the main window) and the deploy history.
     */
    @Test
    public void projectPopupOpensTheViews() {
        String[] parts = results.get("projectTools").split("\\| ");
        // assertHas checks only that each name appears somewhere, so the order of these items in
        // the popup is not tested.
        assertHas(parts[0], "Script Pad..., ", "Project Data Elements, ", "Test All Connections, ", "Test Connection History, ",
            "Project Deploy History, ", "Test Operation History, ", "Test Transformation History, ", "Load Source History, ");
        assertHas(parts[1], "ExpressionAreaTextPane");
        assertHas(parts[2], "KongaSplitPane, KongaTable");
        assertHas(parts[3], "KongaTable", "Login to Server");
        // Sections 4 to 7 belong to the four history views. Each one only has to contain the same
        // table component name.
        for (int i = 4; i < 8; i++) {
            assertHas(parts[i], "KongaTable");
        }
    }

    /**
     * New Web Service Call gets the WSDL files from the server, so it asks for the login; a call's
     * popup offers the request and response transformations and the XSD dialog, which opens.
     */
    @Test
    public void webServiceCallToolsAreOffered() {
        String[] parts = results.get("webServiceTools").split("\\| ");
        // The whole value is the message, so a mismatch in the first section shows every other
        // section too.
        assertEquals(results.get("webServiceTools"), "wizard: [Get wsdl files job, Login to Server] ", parts[0]);
        assertHas(parts[1], "Create Request Transformation..., ", "Create Response Transformation..., ",
            "Generate Request and Response XSD..., ");
        assertEquals("Generate Request and Response XSD...: [Generate XSDs]", parts[2]);
    }

    /**
     * A schedule's popup offers Test Schedule (the server's, so the login); an email message's
     * offers Send Test Email, which first checks the message (a new one has no recipient: error).
     */
    @Test
    public void scheduleAndEmailTestsAreOffered() {
        String[] parts = results.get("scheduleAndEmailTools").split("\\| ");
        assertHas(parts[0], "Schedule: ", "Test Schedule, ", "[Login to Server]");
        assertHas(parts[1], "EmailMessage: ", "Send Test Email, ", "[Error]");
    }

    /**
     * With a transformation's page active the menu bar has the Transformation menu with the
     * page's tools, and the page's popup has its Edit, Import, Export and display menus.
     */
    @Test
    public void transformationMenuAndPagePopupOffered() {
        String[] parts = results.get("transformationTools").split("\\| ");
        assertHas(parts[0], "Actions, Transformation, Windows, ");
        assertHas(parts[1], "Find / Replace..., ", "Migrate..., ", "Refresh Structures, ", "Edit, ");
        // This is one contiguous expected string, so these seven menus must appear adjacent and in
        // exactly this order.
        assertHas(parts[2], "Edit, Import, Export, Show Only Data, Hide Unmapped Nodes, Map Area Settings, Display Mode");
    }

    /**
     * Each part must occur somewhere in actual, in any order. The assertion message is the full
     * actual text.
     */
    private static void assertHas(String actual, String... parts) {
        for (String part : parts) {
            assertTrue(actual, actual.contains(part));
        }
    }

    /** The formula builder offers the mode too, and DBLookup's wizard inserts its call into the formula. */
    @Test
    public void formulaBuilderDbLookupInsertsItsCall() {
        // The value is the list of modes, then "| ", then the inserted call. Here the lookup's tag
        // points at "Targets/New Source (2)", not at the Sources path the script builder test
        // expects.
        assertEquals("Developer, Business Analyst, | <trans> DBLookup(\"<TAG>Targets/New Source (2)</TAG>\", "
            + "\"SELECT name FROM customers\") </trans>", results.get("formulaBuilderMode"));
    }
}
