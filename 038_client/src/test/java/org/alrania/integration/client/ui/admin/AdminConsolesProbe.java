/*
 * Starts the client in this JVM and polls until its main window shows. Then, on the event thread,
 * it collects three kinds of report lines: the console action names, the editor titles of the
 * listed page beans, and the items of any top-level menu's License submenu. It writes them to the
 * file named by probe.result. Swing state is read only inside FutureTasks handed to EventQueue
 * while the main thread blocks on their results, so main must not run on the event thread. The
 * process always ends through System.exit, with 1 when no window showed.
 */
package org.alrania.integration.client.ui.admin;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.editor.Editor;

/**
 * Run by AdminConsolesWiringTest in its own JVM: starts the client with "-d folder -v
 * administration", waits for the main window, and writes to probe.result the names of the admin
 * console's console actions, the titles of the console pages made from their bean ids (as
 * ApplicationContextConsoleFactory makes them) and the items of Help > License. Exits 0, or 1 when
 * no window appears within a minute.
 */
public final class AdminConsolesProbe {

    /**
     * Bean ids whose Editor titles become the "page:" lines, in this order; each is fetched as an
     * Editor bean.
     */
    private static final String[] PAGES = {"admin.ProjectConsole", "admin.UserConsole", "admin.ServerLogConsole",
        "admin.SystemConsole", "admin.SchedulerConsole"};

    public static void main(String[] args) throws Exception {
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Up to 600 polls 100 ms apart, about a minute; each poll blocks until the event thread
        // has answered.
        for (int i = 0; i < 600 && frame() == null; i++) {
            Thread.sleep(100);
        }
        // Asks again rather than keeping the loop's last answer, so a window that shows after the
        // final poll still counts.
        if (frame() == null) {
            System.exit(1);
        }
        FutureTask<String> report = new FutureTask<String>(new Callable<String>() {
            @Override public String call() {
                StringBuilder out = new StringBuilder();
                for (Object action : Application.getBean("admin.ConsoleActions", List.class)) {
                    // The raw NAME value is written with any mnemonic ampersands, which is the
                    // form the test looks for.
                    out.append("console: ").append(((Action) action).getValue(Action.NAME)).append('\n');
                }
                for (String id : PAGES) {
                    out.append("page: ").append(Application.getBean(id, Editor.class).getTitle()).append('\n');
                }
                JMenuBar bar = ApplicationUi.getAppWinFrame().getJMenuBar();
                for (int m = 0; m < bar.getMenuCount(); m++) {
                    for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
                        JMenuItem item = bar.getMenu(m).getItem(i);
                        // Only a submenu titled exactly License, one level under a top-level menu,
                        // counts; with none, no licence lines are written.
                        if (item instanceof JMenu && "License".equals(item.getText())) {
                            for (int j = 0; j < ((JMenu) item).getItemCount(); j++) {
                                out.append("licence: ").append(((JMenu) item).getItem(j).getText()).append('\n');
                            }
                        }
                    }
                }
                return out.toString();
            }
        });
        // Queued rather than run here so the beans and menus are read on the event thread;
        // report.get() below waits for it, and an exception in call surfaces there as an
        // ExecutionException.
        EventQueue.invokeLater(report);
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(report.get());
        w.close();
        System.exit(0);
    }

    /**
     * The main window once it exists and is showing, read on the event thread; null until both
     * hold.
     */
    private static JFrame frame() throws Exception {
        FutureTask<JFrame> task = new FutureTask<JFrame>(new Callable<JFrame>() {
            @Override public JFrame call() {
                JFrame frame = ApplicationUi.getAppWinFrame();
                return frame != null && frame.isShowing() ? frame : null;
            }
        });
        EventQueue.invokeLater(task);
        return task.get();
    }

    private AdminConsolesProbe() {
    }
}
