/*
 * Starts the client in this JVM, waits up to a minute for a showing main window with a menu bar,
 * then drives it. It records every menu's item texts, opens the Groovy console from the Debug menu
 * and runs a script that sets a system property, and triggers Getting Started, recording the
 * active page's title. It then saves a changed text page through File > Save As and its file
 * chooser, recording the copy's content. Component lookups and clicks go through onEventThread or
 * await, which query the event thread from the main thread. Whatever happens, the collected text,
 * with any failure appended, goes to probe.result and the process exits 0, so the test judges by
 * the file alone.
 */
package org.alrania.integration.client.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.text.editor.TextEditorFactory;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.ui.widget.text.undo.UndoableEditTimer;

/**
 * Run by WindowMenusTest in its own JVM, in debug mode: starts the client through IntegrationMain
 * with the given arguments and, once the main window shows, writes to the file named by
 * probe.result one line a menu ("menu: item|item|..."), then the outcome of the Groovy console
 * (opened from the Debug menu, running a script), of the Getting Started action and of Save As on
 * a changed text page ("key=value").
 */
public final class WindowMenusProbe {

    /**
     * The main window once found; set by main's polling loop, read by run and item, and null if it
     * never showed.
     */
    private static JFrame frame;

    public static void main(String[] args) throws Exception {
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Up to 600 rounds of 100 ms, about a minute; a window without its menu bar yet does not
        // count.
        for (int i = 0; i < 600 && frame == null; i++) {
            Thread.sleep(100);
            frame = onEventThread(new Callable<JFrame>() {
                @Override public JFrame call() {
                    JFrame f = ApplicationUi.getAppWinFrame();
                    return f != null && f.isShowing() && f.getJMenuBar() != null ? f : null;
                }
            });
        }
        StringBuilder out = new StringBuilder();
        // Any failure, such as a null frame, a missing menu item or a component that never shows,
        // ends run and is recorded as a "failed:" line after the output gathered so far.
        try {
            run(out);
        } catch (Throwable e) {
            out.append("\nfailed: ").append(e);
        } finally {
            Writer w = new FileWriter(new File(System.getProperty("probe.result")));
            w.write(out.toString());
            w.close();
            // Exits 0 in every case, so the test judges by the file; System.exit also ends the JVM
            // while the client's window is still open.
            System.exit(0);
        }
    }

    private static void run(final StringBuilder out) throws Exception {
        onEventThread(new Callable<Void>() {
            @Override public Void call() {
                // One line per menu, e.g. a File menu with New and Open gives "File: New| Open|".
                JMenuBar bar = frame.getJMenuBar();
                for (int m = 0; m < bar.getMenuCount(); m++) {
                    JMenu menu = bar.getMenu(m);
                    out.append(menu.getText()).append(':');
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        // getItem is null at separators, which are left out.
                        if (menu.getItem(i) != null) {
                            out.append(' ').append(menu.getItem(i).getText()).append('|');
                        }
                    }
                    out.append('\n');
                }
                // Clicked on the event thread, inside the same task that reads the menus.
                item("Debug", "Open Groovy Console").doClick();
                return null;
            }
        });

        // The first showing text area inside the main window is taken to be the console's script
        // field.
        JTextArea script = await(JTextArea.class, frame);
        // The script sets a property in this JVM, so reading it back shows the script ran; 1 + 2
        // makes the expected value 3.
        script.setText("System.setProperty('probe.groovy', String.valueOf(1 + 2))");
        button(frame, "Execute Script").doClick();
        // Waits up to 200 × 50 ms, 10 seconds; if the script never runs, the line reads
        // "groovy=null".
        for (int i = 0; i < 200 && System.getProperty("probe.groovy") == null; i++) {
            Thread.sleep(50);
        }
        out.append("groovy=").append(System.getProperty("probe.groovy")).append('\n');

        final EditorService editors = Application.getBean("ui.AppWin.EditorService", EditorService.class);
        // Called directly with a null event, not through the menus.
        Application.getBean("action.window.GettingStarted", Action.class).actionPerformed(null);
        out.append("page=").append(activeTitle(editors)).append('\n');

        // An empty temporary file opened as a text page; the copy is saved beside it, with .copy
        // appended to its path.
        File file = File.createTempFile("page", ".txt");
        final File copy = new File(file.getPath() + ".copy");
        final Editor page = TextEditorFactory.openFile("page.txt", file, StandardCharsets.UTF_8);
        // The Getting Started page opened above, kept so that Save As can be set up by switching
        // pages.
        final Editor gettingStarted = editors.getActiveEditor();
        editors.openEditor(page);
        // The first showing text pane in the main window is taken to be the new page's editor.
        await(JTextPane.class, frame).setText("saved as");
        onEventThread(new Callable<Void>() {
            @Override public Void call() {
                // Save As follows the page that becomes active; a changed text page allows it.
                UndoableEditTimer.getTimer().sendNow();
                editors.openEditor(gettingStarted);
                editors.openEditor(page);
                item("File", "Save As...").doClick();
                return null;
            }
        });
        // Searches every window, since the chooser may show outside the main frame.
        final JFileChooser chooser = await(JFileChooser.class, null);
        onEventThread(new Callable<Void>() {
            @Override public Void call() {
                // Selecting the copy and approving on the event thread completes Save As without
                // user input.
                chooser.setSelectedFile(copy);
                chooser.approveSelection();
                return null;
            }
        });
        // A fixed second for the save to write the copy; if it has not, reading it throws and main
        // records the failure.
        Thread.sleep(1000);
        out.append("saveas=").append(new String(java.nio.file.Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Looks only in top-level menus whose text equals menu, since the loop condition stops at once
     * for the others, and skips separators. It reads Swing menus, so it runs inside event-thread
     * tasks.
     */
    private static JMenuItem item(String menu, String text) {
        JMenuBar bar = frame.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (int i = 0; bar.getMenu(m).getText().equals(menu) && i < bar.getMenu(m).getItemCount(); i++) {
                JMenuItem item = bar.getMenu(m).getItem(i);
                if (item != null && item.getText().equals(text)) {
                    return item;
                }
            }
        }
        // Caught by main and recorded as a "failed:" line.
        throw new AssertionError(menu + " has no " + text);
    }

    private static String activeTitle(final EditorService editors) throws Exception {
        // A fixed second for the action's page to become active, then the title is read on the
        // event thread.
        Thread.sleep(1000);
        return onEventThread(new Callable<String>() {
            @Override public String call() {
                return editors.getActiveEditor().getTitle();
            }
        });
    }

    /**
     * Depth-first search of the component tree for a button with exactly that text; null when none
     * matches.
     */
    private static AbstractButton button(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown component of the type in the window, or in any window when root is null. */
    private static <T> T await(final Class<T> type, final Container root) throws Exception {
        // Polls 100 times, 100 ms apart, about 10 seconds, with each search running on the event
        // thread, then gives up with an AssertionError.
        for (int i = 0; i < 100; i++) {
            T found = onEventThread(new Callable<T>() {
                @Override public T call() {
                    // A non-null root must be a Window; only showing windows are searched.
                    for (Window w : root == null ? Window.getWindows() : new Window[] { (Window) root }) {
                        T t = w.isShowing() ? find(type, w) : null;
                        if (t != null) {
                            return t;
                        }
                    }
                    return null;
                }
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing of " + type + " shows");
    }

    /**
     * Depth-first: the first showing instance of the type is returned, and a match that is not
     * showing is still searched inside when it is a Container.
     */
    private static <T> T find(Class<T> type, Container root) {
        for (Component c : root.getComponents()) {
            T found = type.isInstance(c) && c.isShowing() ? type.cast(c)
                : c instanceof Container ? find(type, (Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Blocks the calling thread until the event thread has run the job and returns its result; a
     * failure comes back as an ExecutionException. It must not be called on the event thread,
     * where get would wait forever.
     */
    private static <T> T onEventThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<T>(job);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private WindowMenusProbe() {
    }
}
