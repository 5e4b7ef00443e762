/*
 * Builds a TestWindow with a command console that holds ApplicationCommands, and opens two pages,
 * Main Orders and Schema. Each test types commands into the console's text field. It then checks
 * the effect on the active page, the system properties, the clipboard, a file or a dialog. All
 * setup and typing go through onEdt, and every test ends by disposing all windows.
 */
package org.alrania.application.ui;

import static org.alrania.application.ui.UiTestSupport.awaitDialog;
import static org.alrania.application.ui.UiTestSupport.find;
import static org.alrania.application.ui.UiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.cli.ApplicationCommands;
import org.alrania.application.ui.prefs.ApplicationPreferences;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.cli.ui.CommandLineField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The client's commands, typed into the command console of a window with two pages open.
 */
public class ApplicationCommandsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestWindow window;
    private JTextField line;
    private TestPage orders;
    private TestPage schema;

    @Before
    public void openConsole() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window = new TestWindow();
                CommandConsole console = new CommandConsole(new CommandLineField());
                console.addCommand(new ApplicationCommands(window));
                window.frame.add(BorderLayoutBuilder.fillWith(console), java.awt.BorderLayout.SOUTH);
                window.frame.validate();
                // The console's text field is found by its type inside the frame, and every typed
                // command goes into it.
                line = find(window.frame, JTextField.class);
                orders = new TestPage("Main Orders");
                schema = new TestPage("Schema");
                // Schema is opened last, so it is the active page when each test starts.
                window.editors.openEditor(orders);
                window.editors.openEditor(schema);
            }
        });
    }

    @After
    public void closeAll() throws Exception {
        UiTestSupport.disposeAllWindows();
    }

    @Test
    public void switchToPrefersATitleStartingWithTheText() throws Exception {
        // Lowercase "ma" selects Main Orders and "SCHEMA" selects Schema, so the match ignores
        // case.
        type("switch to ma");
        assertSame(orders, window.editors.getActiveEditor());
        type("switch to SCHEMA");
        assertSame(schema, window.editors.getActiveEditor());
    }

    @Test
    public void closeClosesTheActivePageOrAll() throws Exception {
        // A plain close removes only the active Schema page and leaves Main Orders active. Schema
        // is then reopened, so close all has two pages to close.
        type("close");
        assertEquals(1, window.editors.getNumberOfEditors());
        assertSame(orders, window.editors.getActiveEditor());
        window.editors.openEditor(schema);
        type("close all");
        assertEquals(0, window.editors.getNumberOfEditors());
    }

    @Test
    public void setSyspropSetsEachPropertyOfItsArgument() throws Exception {
        // The key=value argument becomes the system property win.test.color with the value blue.
        type("set_sysprop win.test.color=blue");
        assertEquals("blue", System.getProperty("win.test.color"));
    }

    @Test
    public void viewShowsTheNamedView() throws Exception {
        type("view ErrorLog");
        assertEquals("ErrorLog", window.shownViews.get(0));
    }

    @Test
    public void lastErrorCommandsShowCopyAndExportTheLoggedErrors() throws Exception {
        // The error is logged first, so the last-error and export commands have content to show.
        ErrorLog.log(this, "disk is full", new RuntimeException("no space"));
        type("last error");
        // last error opens an Error Details dialog, which is disposed so it does not stay open
        // into the next commands.
        awaitDialog("Error Details").dispose();

        type("copy last error");
        assertTrue(clipboard().contains("disk is full"));
        // The clipboard is emptied between the two copies, so the second check proves the export
        // wrote to it rather than the earlier copy.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        type("export errors to clipboard");
        assertTrue(clipboard().contains("disk is full"));

        File file = new File(folder.getRoot(), "errors.log");
        // The path is quoted so that a folder name containing spaces stays a single argument.
        type("export errors to file \"" + file.getPath() + "\"");
        String exported = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(exported, exported.contains("disk is full"));
    }

    @Test
    public void preferencesOpensThePreferencesDialog() throws Exception {
        StaticApplicationContext context = new StaticApplicationContext();
        // A context holding a platform.Preferences bean is set on Application before the command
        // is typed, so the preferences command has preferences to show.
        context.getBeanFactory().registerSingleton("platform.Preferences", new ApplicationPreferences());
        Application.setAppContext(context);
        type("preferences");
        awaitDialog("Preferences").dispose();
    }

    @Test
    public void mistypedCommandIsAnsweredWithAnError() throws Exception {
        // The misspelled command opens Unknown Command and leaves Schema active, which shows that
        // no page switch happened.
        type("swich to ma");
        awaitDialog("Unknown Command").dispose();
        assertSame(schema, window.editors.getActiveEditor());
    }

    private static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /**
     * Moves the caret to the end so the command is appended after any existing text, then fires
     * the field's action as Enter would.
     */
    private void type(final String command) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                line.setCaretPosition(line.getDocument().getLength());
                line.replaceSelection(command);
                line.postActionEvent();
            }
        });
    }
}
