/*
 * Starts a local update feed as a separate Java process that serves two installer files from a
 * temporary folder. It points the UpdateService.Url system property at that feed and takes the
 * UpdateService bean from the Spring context. Each test turns the callback interfaces into a
 * single awaited outcome. The checks expect a newer version, an up-to-date answer or an error, and
 * the downloads expect success or failure. An exit request during a download must bring up a
 * confirmation dialog.
 */
package org.alrania.application.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;

import org.alrania.application.Application;
import org.alrania.application.ExitListener;
import org.alrania.application.VersionFactory;
import org.alrania.system.thread.Timeout;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs the check for updates and the download against the update feed stand-in in stubs/update-feed.
 */
public class UpdateServiceTest {

    private static Process feed;
    private static UpdateService service;

    @BeforeClass
    public static void startFeed() throws Exception {
        File installers = Files.createTempDir();
        // Two installers for one branch, 2.1.0 and 2.1.4, with different contents, so the
        // downloaded text shows which file was fetched.
        Files.write("old", new File(installers, "alrania.client.linux-2.1.0.sh"), Charsets.UTF_8);
        Files.write("installer 2.1.4", new File(installers, "alrania.client.linux-2.1.4.sh"), Charsets.UTF_8);
        // The java launcher from the running JDK compiles and runs the single source file in one
        // step; the installer folder and a second argument, "0", are passed to it.
        feed = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/update-feed/UpdateFeed.java", installers.getPath(), "0").redirectErrorStream(true).start();
        // Blocks until the feed prints its first line. The port is taken as the last
        // space-separated word of that line, so a line ending in " 43017" gives 43017.
        String line = new BufferedReader(new InputStreamReader(feed.getInputStream(), Charsets.UTF_8)).readLine();
        String port = line.substring(line.lastIndexOf(' ') + 1);
        // The download test for a missing installer builds its URL from this value by replacing
        // versions.json.
        System.setProperty("UpdateService.Url", "http://localhost:" + port + "/versions.json");
        service = new ClassPathXmlApplicationContext("org/alrania/application/application-beans.xml")
                .getBean("platform.UpdateService", UpdateService.class);
    }

    @AfterClass
    public static void stopFeed() {
        // Shuts the service down first, waiting up to five seconds, and then ends the feed
        // process.
        service.shutdownAndAwaitTermination(Timeout.seconds(5));
        feed.destroy();
    }

    /**
     * Implements both callback interfaces, so one class serves checks and downloads. Each terminal
     * callback stores its argument and opens the latch, and progress updates are ignored. A second
     * terminal call would only overwrite outcome after the latch is already open.
     */
    private static final class Result implements CheckForUpdatesCallback, DownloadNewVersionCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object outcome;

        private void finish(Object value) {
            outcome = value;
            done.countDown();
        }

        public void isUpToDate() { finish("up to date"); }
        public void laterVersionFound(LatestVersion latestVersion) { finish(latestVersion); }
        public void resultNotAvailable(UpdateServiceException e) { finish(e); }
        public void requestCanceled() { finish("canceled"); }
        public void progressUpdate(int percent, String message) { }
        public void downloadComplete() { finish("downloaded"); }
        public void downloadCanceled() { finish("canceled"); }
        public void downloadFailed(Exception e) { finish(e); }

        Object await() throws InterruptedException {
            // Fails with "no answer" when no terminal callback arrives within 30 seconds, instead
            // of hanging the run.
            assertTrue("no answer", done.await(30, TimeUnit.SECONDS));
            return outcome;
        }
    }

    /**
     * Checks the feed's client branch at the given version and returns whatever the callback
     * delivered: a LatestVersion, "up to date", "canceled" or an exception.
     */
    private static Object check(String version) throws Exception {
        Result result = new Result();
        service.checkForUpdates(new BranchId("Alrania.Client.Linux", VersionFactory.fromString(version)),
                result, Timeout.seconds(30));
        return result.await();
    }

    @Test
    public void newerVersionIsFoundAndDownloaded() throws Exception {
        // 2.1.0 is older than the 2.1.4 installer, so a LatestVersion carrying 2.1.4 is expected.
        Object found = check("2.1.0");
        assertTrue(String.valueOf(found), found instanceof LatestVersion);
        LatestVersion latest = (LatestVersion) found;
        assertEquals(VersionFactory.fromString("2.1.4"), latest.getVersionNumber());

        // Downloads into a fresh temp file whose content must then equal the 2.1.4 installer text.
        File target = File.createTempFile("installer", ".sh");
        Result download = new Result();
        service.downloadNewVersion(latest, target, download);
        assertEquals("downloaded", download.await());
        assertEquals("installer 2.1.4", Files.toString(target, Charsets.UTF_8));
    }

    @Test
    public void missingInstallerFailsTheDownload() throws Exception {
        // The installer folder holds no 2.1.5 file, so the feed cannot serve this URL and
        // downloadFailed should deliver an exception.
        String url = System.getProperty("UpdateService.Url").replace("versions.json", "files/alrania.client.linux-2.1.5.sh");
        Result download = new Result();
        service.downloadNewVersion(new LatestVersion(VersionFactory.fromString("2.1.5"), url),
                File.createTempFile("installer", ".sh"), download);
        Object outcome = download.await();
        assertTrue(String.valueOf(outcome), outcome instanceof Exception);
    }

    @Test
    public void latestVersionIsUpToDateAndUnknownAppIsAnError() throws Exception {
        // At 2.1.4, the newest file, the check finds nothing later; an unknown branch id is
        // expected to end in resultNotAvailable.
        assertEquals("up to date", check("2.1.4"));
        Result result = new Result();
        service.checkForUpdates(new BranchId("unknown.app", VersionFactory.fromString("2.1.0")), result, Timeout.seconds(30));
        assertTrue(result.await() instanceof UpdateServiceException);
    }

    @Test
    public void exitWhileDownloadingAsksFirst() throws Exception {
        // The confirmation is a real dialog, so the test is skipped when no display is available.
        assumeFalse("the prompt needs a display", GraphicsEnvironment.isHeadless());
        // takes the request and never answers, so the download stays running
        ServerSocket stalled = new ServerSocket(0);
        // A download aimed at this socket keeps running, which is the state in which an exit asks
        // for confirmation.
        service.downloadNewVersion(new LatestVersion(VersionFactory.fromString("2.1.5"),
                "http://localhost:" + stalled.getLocalPort() + "/installer"), File.createTempFile("installer", ".sh"), new Result());
        // asked after the update service, so the test JVM never exits
        ExitListener staysOpen = new ExitListener() {
            public boolean isExitAllowed() { return false; }
            public void performExitWork() { }
        };
        Application.addExitListener(staysOpen);
        // Exit runs on its own thread because it is expected to block until the prompt is
        // answered; meanwhile the test thread finds the dialog and clicks it.
        Thread exit = new Thread(new Runnable() {
            public void run() {
                Application.exit();
            }
        });
        exit.start();
        try {
            final Dialog prompt = awaitDialog("Continue download?");
            // Button clicks must run on the event dispatch thread, so the click goes through
            // invokeAndWait.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    click(prompt, "Let download finish");
                }
            });
            // Choosing to let the download finish should let exit return within ten seconds
            // instead of staying blocked.
            exit.join(10000);
            assertFalse(exit.isAlive());
        } finally {
            // Runs even when an assertion fails, so later tests are not refused by staysOpen and
            // the socket is released.
            Application.removeExitListener(staysOpen);
            stalled.close();
        }
    }

    /**
     * Polls every 50 ms for up to 200 rounds, about ten seconds, for a showing dialog whose title
     * matches exactly.
     */
    private static Dialog awaitDialog(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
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
     * Searches nested containers depth first, clicks the first button whose text matches exactly,
     * and reports whether one was found.
     */
    private static boolean click(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
                return true;
            }
            if (c instanceof Container && click((Container) c, text)) {
                return true;
            }
        }
        return false;
    }
}
