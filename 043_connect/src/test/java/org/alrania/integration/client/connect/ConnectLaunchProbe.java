/*
 * Starts the client through its own main method, goes through the Connect launch, and writes what
 * it sees for ConnectLaunchTest to read. The steps run in a fixed order, each polling until the
 * previous one has taken effect: the main window showing, a new current project, the launch action
 * enabled, the launch dialog with its button, and an open editor whose title names the wizard. The
 * dialog's button texts and that editor title go to the file named by probe.result. Exit code 0
 * tells the parent every step happened, and 1 tells it the dialog or the editor never appeared.
 */
package org.alrania.integration.client.connect;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;

/**
 * Run by ConnectLaunchTest in its own JVM: starts the client with "-d folder", opens a new project,
 * fires the wired "New Connect Wizard..." action (action.ic.AlraniaConnectConsole, Ctrl+Shift+C),
 * writes the buttons of the launch dialog it opens, presses "Text To Database" and writes the title
 * of the wizard page it opens. Exits 0 when done, 1 when a step does not happen in time.
 */
public final class ConnectLaunchProbe {

    public static void main(String[] args) throws Exception {
        // The Object cast passes args as the single String[] argument of main instead of spreading
        // its items as varargs.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Up to 600 checks 100 ms apart, about 60 seconds; the window is inspected on the event
        // thread through onUi, and the probe carries on even if it never shows.
        for (int i = 0; i < 600 && !onUi(new Callable<Boolean>() {
                @Override public Boolean call() {
                    JFrame frame = ApplicationUi.getAppWinFrame();
                    return frame != null && frame.isShowing();
                }
            }); i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        // args[1] is the folder given after "-d", so the project is created under the client's app
        // folder, at app/projects/Trial.
        pm.setCurrentProject(new IntegrationProjectFactory(pm)
            .createNewProject("Trial", new File(args[1], "projects/Trial")));
        final Action launch = Application.getBean("action.ic.AlraniaConnectConsole", Action.class);
        // Waits up to about 60 seconds for the action to become enabled, then fires it regardless.
        for (int i = 0; i < 600 && !launch.isEnabled(); i++) {
            Thread.sleep(100);
        }
        // The action fires on the event thread with a null event, the way the wired shortcut would
        // reach it.
        EventQueue.invokeAndWait(new Runnable() {
            @Override public void run() {
                launch.actionPerformed(null);
            }
        });
        StringBuilder result = new StringBuilder();
        AbstractButton wizardButton = null;
        // Scans the showing dialogs every 100 ms for up to 10 seconds. The buffer is cleared for
        // each dialog, so it ends up holding the buttons of the last dialog scanned in the pass
        // that found the button.
        for (int i = 0; i < 100 && wizardButton == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    result.setLength(0);
                    wizardButton = collectButtons(w, result);
                }
            }
        }
        if (wizardButton == null) {
            System.exit(1);
        }
        final AbstractButton button = wizardButton;
        EventQueue.invokeAndWait(new Runnable() {
            @Override public void run() {
                button.doClick();
            }
        });
        // Polls the open editors for up to 10 seconds; the file gets the button lines followed by
        // "page: " and the first matching editor title.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            String title = onUi(new Callable<String>() {
                @Override public String call() {
                    for (Editor e : ApplicationUi.getAppWin().getEditorService().getOpenEditors()) {
                        if (e.getTitle().contains("Text To Database")) {
                            return e.getTitle();
                        }
                    }
                    return null;
                }
            });
            if (title != null) {
                Writer w = new FileWriter(new File(System.getProperty("probe.result")));
                w.write(result + "page: " + title + "\n");
                w.close();
                System.exit(0);
            }
        }
        System.exit(1);
    }

    /** Writes each button's text a line, and answers the "Text To Database" one. */
    private static AbstractButton collectButtons(Container c, StringBuilder out) {
        AbstractButton found = null;
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton) {
                String text = ((AbstractButton) child).getText();
                out.append(text).append('\n');
                if ("Text To Database".equals(text)) {
                    found = (AbstractButton) child;
                }
            }
            // AbstractButton is itself a Container, so buttons are walked into as well. A match
            // found deeper is kept only when none was found before it at this level.
            if (child instanceof Container) {
                AbstractButton b = collectButtons((Container) child, out);
                found = found != null ? found : b;
            }
        }
        return found;
    }

    /**
     * Runs the call on the event thread and blocks the calling thread until it finishes, so it
     * must not be called from the event thread itself; an exception from the call comes back
     * wrapped in an ExecutionException.
     */
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private ConnectLaunchProbe() {
    }
}
