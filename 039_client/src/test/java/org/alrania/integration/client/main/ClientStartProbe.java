/*
 * Starts the client in this JVM by reflection and polls the event thread every 100 ms for a
 * showing main window whose title contains probe.title. The first match's title is written to the
 * probe.result file and the process exits 0; after 600 polls, about a minute, it exits 1.
 * System.exit ends the JVM in both cases, even while the client's window is open.
 */
package org.alrania.integration.client.main;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;

import org.alrania.application.ui.ApplicationUi;

/**
 * Run by ClientStartTest in its own JVM: starts the client through IntegrationMain (and so
 * ClientPlatform.start) with the given arguments and waits for the published main window (with
 * the text of the system property probe.title in its title, where given). Writes the window's
 * title to the file named by the system property probe.result (the client sends System.out to its
 * logs) and exits 0, or exits 1 when no window appears within a minute.
 */
public final class ClientStartProbe {

    public static void main(String[] args) throws Exception {
        // By name: IntegrationMain stays out of this test's compile while its part is excluded.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);

        for (int i = 0; i < 600; i++) {
            String title = onEventThread(new Callable<String>() {
                @Override public String call() {
                    JFrame frame = ApplicationUi.getAppWinFrame();
                    // With probe.title unset or blank, any showing main window is accepted.
                    return frame != null && frame.isShowing()
                        && frame.getTitle().contains(System.getProperty("probe.title", "")) ? frame.getTitle() : null;
                }
            });
            if (title != null) {
                Writer w = new FileWriter(new File(System.getProperty("probe.result")));
                w.write(title);
                w.close();
                System.exit(0);
            }
            // Polls stop at the first match, because System.exit above never returns.
            Thread.sleep(100);
        }
        System.exit(1);
    }

    /**
     * Blocks the calling thread until the event thread has run the job; an exception in the job
     * comes back as an ExecutionException. Calling it on the event thread would wait forever.
     */
    private static <T> T onEventThread(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<T>(job);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private ClientStartProbe() {
    }
}
