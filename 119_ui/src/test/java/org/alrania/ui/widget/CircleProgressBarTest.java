/*
 * Runs the progress bar's main method and checks that a frame titled after the class is shown with
 * a bar 75 pixels wide, then closes the frame.
 */
package org.alrania.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class CircleProgressBarTest {

    /**
     * Depth-first search for the first bar in the component tree; returns null if there is none.
     */
    private static CircleProgressBar find(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof CircleProgressBar) {
                return (CircleProgressBar) c;
            }
            if (c instanceof Container) {
                CircleProgressBar bar = find((Container) c);
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Test
    public void mainShowsTheBarInAWindow() throws Exception {
        CircleProgressBar.main(new String[0]);
        // The check runs on the event thread, queued behind whatever main put there, so the window
        // can be in place first.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                Frame shown = null;
                for (Frame frame : Frame.getFrames()) {
                    // A showing frame whose title begins with the class name is taken; if several
                    // match, the last one wins.
                    if (frame.isShowing() && frame.getTitle().startsWith(CircleProgressBar.class.getName())) {
                        shown = frame;
                    }
                }
                assertNotNull("no window shown", shown);
                CircleProgressBar bar = find(shown);
                assertNotNull(bar);
                assertEquals(75, bar.getWidth());
                shown.dispose();
            }
        });
    }
}
