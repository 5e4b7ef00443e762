/*
 * Drives a CommandConsole through its text field on the Swing event thread. openConsole builds the
 * console with two commands and shows it in a frame: one command records its arguments, the other
 * always throws. Each test types a line with type, which fires the field's action just as Enter
 * would. The test then either reads the recorded arguments or waits with awaitDialog for the
 * dialog the console opens and searches it with find. closeAll disposes every window so that no
 * dialog outlives its test.
 */
package org.alrania.cli.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.cli.CommandFactory;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Commands typed in the command line run through the console; "?" lists them, and an unknown or
 * failing command is answered with an error dialog.
 */
public class CommandConsoleTest {

    private JFrame frame;
    private JTextField line;
    /**
     * Filled on the event thread by the copy command and read by the test thread after an
     * invokeAndWait, which orders the two.
     */
    private final List<String[]> copied = new ArrayList<String[]>();

    @Before
    public void openConsole() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CommandConsole console = new CommandConsole(new CommandLineField());
                // The trailing "..." lets the last parameter take every remaining word, so "copy x
                // a b" yields three arguments, not two.
                console.addCommand(CommandFactory.newCommand("copy {from} {to}...", new CommandExecutor() {
                    public void execute(String[] args) {
                        copied.add(args);
                    }
                }));
                console.addCommand(CommandFactory.newCommand("fail", new CommandExecutor() {
                    public void execute(String[] args) throws CommandException {
                        throw new CommandException("the command broke");
                    }
                }));
                frame = new JFrame();
                frame.add(BorderLayoutBuilder.fillWith(console));
                frame.pack();
                frame.setVisible(true);
                // The first JTextField found in the frame, depth first; every test types into it.
                line = find(frame, JTextField.class);
            }
        });
    }

    @After
    public void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Disposing every window, dialogs included, keeps a dialog left by one test from
                // being found by awaitDialog in the next.
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    @Test
    public void runsTheMatchingCommandWithItsArguments() throws Exception {
        type("COPY \"my file.txt\" a b");
        // The empty task runs only after every event queued before it, so whatever the console
        // posted to the event thread in answer to the line has finished before the assertions.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(1, copied.size());
        // The command word matched although it was typed in upper case, and the quoted words
        // stayed one argument without their quotes: "COPY \"my file.txt\" a b" gives {"my
        // file.txt", "a", "b"}.
        assertArrayEquals(new String[] { "my file.txt", "a", "b" }, copied.get(0));
        // Once the line has run, the field holds only the prompt again.
        assertEquals("$ ", line.getText());
    }

    @Test
    public void questionMarkListsTheCommands() throws Exception {
        type("?");
        Dialog dialog = awaitDialog("Available Commands");
        ListModel<?> model = find(dialog, JList.class).getModel();
        // "?" is listed as a command itself, ahead of the added commands, which follow in the
        // order they were added.
        assertEquals(3, model.getSize());
        assertEquals("?", model.getElementAt(0));
        assertEquals("copy {from} {to}...", model.getElementAt(1));
        assertEquals("fail", model.getElementAt(2));
    }

    @Test
    public void mistypedCommandIsAnsweredWithAnError() throws Exception {
        type("cpy a b");
        Dialog dialog = awaitDialog("Unknown Command");
        String message = (String) find(dialog, JOptionPane.class).getMessage();
        assertTrue(message, message.endsWith("cpy a b"));
    }

    @Test
    public void failingCommandShowsItsError() throws Exception {
        type("fail");
        Dialog dialog = awaitDialog("Error");
        assertEquals("the command broke", find(dialog, JOptionPane.class).getMessage());
    }

    private void type(final String command) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Moving the caret to the end first makes the command go after the prompt instead
                // of replacing or splitting it.
                line.setCaretPosition(line.getDocument().getLength());
                line.replaceSelection(command);
                line.postActionEvent();
            }
        });
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), because nothing signals the test
     * thread when the dialog opens. A dialog counts only once it is showing and its title matches
     * exactly.
     */
    static Dialog awaitDialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog titled " + title);
    }

    /**
     * Searches depth first in component order and returns the first instance of the type, or null
     * when the tree holds none.
     */
    static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
