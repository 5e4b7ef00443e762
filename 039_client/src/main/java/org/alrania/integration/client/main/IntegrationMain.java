/*
 * Runs the client's startup sequence on the calling thread. It records the start time and loads
 * build properties. It queues the look-and-feel setup and a SwingWorker executor onto the event
 * thread, picks a splash-screen or console progress monitor, and hands control to
 * ClientPlatform.start. Any Throwable from these steps is caught. The monitor then shows "Error",
 * and an error dialog with the message and up to five chained stack traces appears unless
 * non-interactive mode is on. Finally, the trace is printed to the console.
 */
package org.alrania.integration.client.main;

import java.awt.EventQueue;
import java.awt.SplashScreen;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.alrania.application.Application;
import org.alrania.application.NonInteractiveMode;
import org.alrania.integration.client.info.BuildProperties;
import org.alrania.integration.client.runtime.ClientPlatform;
import org.alrania.integration.client.runtime.StartupProgressMonitor;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.ui.Size;
import org.alrania.ui.widget.text.KongaTextArea;

import sun.awt.AppContext;

/**
 * Application startup handling.
 */
public final class IntegrationMain
{
    /**
     * Application entry point.
     *
     * @param args arguments
     */
    public static void main(final String[] args)
    {
        // Starts as the console monitor, so the catch block has a monitor to report to even if the
        // failure happens before the splash monitor is created.
        StartupProgressMonitor startupProgressMonitor = StartupProgressMonitor.CONSOLE;

        try
        {
            // initializes internal static data so the start time is properly measured
            Application.getStartupTime();

            BuildProperties.init();

            LookAndFeelInstaller.install();
            installPatchForSwingWorker();

            startupProgressMonitor = createStartupProgressMonitor();
            ClientPlatform.start(startupProgressMonitor, args);
        }
        catch (Throwable e)
        {
            startupProgressMonitor.publishMessage("Error");

            if (NonInteractiveMode.off())
            {
                showStartupError(e);
            }
            e.printStackTrace(); // TO CONSOLE ONLY
        }
    }

    /**
     * Registers a cached thread pool as the {@link SwingWorker} executor
     * of the event dispatch thread's {@link AppContext}.
     */
    private static void installPatchForSwingWorker()
    {
        // Runs on the event dispatch thread so the executor lands in that thread's AppContext; a
        // cached pool creates threads on demand and reuses idle ones.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try
                {
                    AppContext.getAppContext().put(SwingWorker.class, Executors.newCachedThreadPool());
                }
                catch (Throwable e)
                {
                    // A failure here is only printed; startup goes on without the replacement
                    // executor.
                    e.printStackTrace();
                }
            }
        });
    }

    private static StartupProgressMonitor createStartupProgressMonitor()
    {
        // Null when no splash screen is being shown, in which case progress messages go to the
        // console monitor.
        final SplashScreen s = SplashScreen.getSplashScreen();
        if (s == null)
        {
            return StartupProgressMonitor.CONSOLE;
        }
        return new SplashscreenProgressMonitor(s);
    }

    private static void showStartupError(final Throwable e)
    {
        try
        {
            // invokeAndWait blocks the startup thread until the user closes the dialog, so the
            // console trace in main is printed only afterwards; any failure to show it is
            // swallowed.
            EventQueue.invokeAndWait(new Runnable()
            {
                @Override
                public void run()
                {
                    final KongaTextArea ta =
                        KongaTextArea.viewer(
                            Size.rows(10), Size.columns(60));

                    ta.setText(
                        e.getMessage() + "\n\n" +
                        getStackTrace(e));

                    JOptionPane.showMessageDialog(
                        null,
                        new JScrollPane(ta),
                        "Startup Error",
                        JOptionPane.ERROR_MESSAGE);
                }
            });
        }
        catch (Exception e2)
        {
            // the app is anyway crashing
        }
    }

    private static String getStackTrace(Throwable e)
    {
        StringBuilder b = new StringBuilder();

        // Follows at most five levels of the cause chain; for example, an exception with causes A
        // then B yields three traces, and the second and third are prefixed with "Caused by: ".
        for (int i = 0; i < 5 && e != null; i++, e = e.getCause())
        {
            if (i > 0) b.append("Caused by: ");
            b.append(ExceptionUtils.getStackTrace(e));
        }
        return b.toString();
    }

    private IntegrationMain()
    {
    }
}
