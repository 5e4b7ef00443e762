/*
 * Builds a SQLite file holding one three-column table, then starts DatabaseToTextProbe in a child
 * JVM and checks what it reports. The child gets the login rule's server port and GUID, the
 * database path and a result file path. Its console output goes to a temporary file. Once the
 * child ends or is killed, the test reads the result file if it exists and the console output
 * otherwise, so a failing run still shows whatever the child printed. Both rules are applied
 * before the test body, so the server is already up when the child starts.
 */
package org.alrania.integration.client.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.util.preference.InMemoryPreferencesFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The "Database To Text" Connect wizard carried to its end in the started client (DatabaseToTextProbe,
 * in its own JVM), behind the login to the integration server stand-in, whose JDBC info provider reads
 * a SQLite database the test makes: the wizard makes its operation, its transformation and the text
 * structure of the table under "Alrania Connect™/Database To Text", and auto-maps the transformation.
 */
public class DatabaseToTextWizardTest {

    @Rule
    public final BehindTheLogin login = new BehindTheLogin();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theWizardMakesItsItemsAndAutoMaps() throws Exception {
        // The probe opens the main window, so on a headless JVM the assumption skips the test
        // instead of failing it.
        assumeFalse("the main window needs a display", GraphicsEnvironment.isHeadless());
        File db = tmp.newFile("shop.db");
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db);
        // The columns id, name and city are the ones the auto-mapping check at the end expects,
        // each mapped to itself.
        connection.createStatement().execute("create table customer (id integer primary key, name varchar(40), city text)");
        connection.close();
        File result = new File(tmp.getRoot(), "result.txt");
        File output = tmp.newFile();
        // The child reuses this JVM's java binary and class path and receives
        // InMemoryPreferencesFactory's JVM option. The sun.awt export opens that package to code
        // on the class path. The server port is passed twice, as the Tomcat property and as
        // probe.port.
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"), InMemoryPreferencesFactory.JVM_OPTION,
                "-Dalrania.noninteractivemode=true",
                "-DTOMCAT_PORT_NON_SSL=" + login.server().port(),
                "-Dprobe.port=" + login.server().port(),
                "-Dprobe.guid=" + login.state().serverGuid(),
                "-Dprobe.db=" + db,
                "-Dprobe.result=" + result,
                DatabaseToTextProbe.class.getName(), "-d", new File(tmp.getRoot(), "app").getPath())
            .redirectErrorStream(true).redirectOutput(output).start();
        // Waits at most 150 seconds; a child still running after that is killed forcibly.
        if (!p.waitFor(150, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        // Whichever text is read here also serves as the failure message of every assertion below,
        // so a failed run prints the probe's report or console.
        String text = result.exists() ? Files.toString(result, Charsets.UTF_8) : Files.toString(output, Charsets.UTF_8);
        assertEquals(text, 0, p.exitValue());
        // Each item path must be followed by a newline in the text, so a longer path that merely
        // starts with it does not match.
        for (String item : new String[] {"Operation Trial/Operations/Alrania Connect™/Database To Text/Database To Text",
                "Transformation Trial/Transformations/Alrania Connect™/Database To Text/Database To Text",
                "Document Trial/File Formats/Alrania Connect™/Database To Text/customer"}) {
            assertTrue(text, text.contains(item + "\n"));
        }
        // Auto-mapping shows as each column name, a tab, and a <trans> block whose body is that
        // same column name.
        for (String column : new String[] {"id", "name", "city"}) {
            assertTrue(text, text.contains(column + "\t<trans>\n" + column + "\n</trans>"));
        }
    }
}
