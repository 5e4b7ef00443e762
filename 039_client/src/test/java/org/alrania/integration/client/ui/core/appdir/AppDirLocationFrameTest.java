/*
 * Checks that closing the application-directory window without choosing anything makes
 * InteractiveAppDirLocator.getLocation answer null. getLocation blocks until the window is
 * answered, so it runs on its own thread through a FutureTask. The test polls for the showing
 * frame by its title, sends it a window-closing event on the event thread, and then waits up to 10
 * seconds for the answer.
 */
package org.alrania.integration.client.ui.core.appdir;

import static org.junit.Assert.assertNull;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The window asking for the application directory at start (InteractiveAppDirLocator).
 */
public class AppDirLocationFrameTest {

    @Test(timeout = 30000)
    public void closingTheWindowAnswersNoDirectory() throws Exception {
        FutureTask<File> answer = new FutureTask<File>(() -> new InteractiveAppDirLocator().getLocation());
        Thread asking = new Thread(answer);
        // A daemon thread, so a getLocation that never returns cannot keep the JVM alive after the
        // test times out.
        asking.setDaemon(true);
        asking.start();
        Frame frame = null;
        // Polls every 20 ms with no bound of its own; the 30-second test timeout ends the wait if
        // the frame never shows.
        while (frame == null) {
            Thread.sleep(20);
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && PackageResources.LocationFrame.TITLE.equals(f.getTitle())) {
                    frame = f;
                }
            }
        }
        final Frame shown = frame;
        EventQueue.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));

        assertNull(answer.get(10, TimeUnit.SECONDS));
    }
}
