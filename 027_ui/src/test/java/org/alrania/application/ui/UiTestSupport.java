/*
 * Static helpers shared by the window tests. They run work on the AWT event thread, wait for
 * dialogs, search component trees and close every window after a test.
 */
package org.alrania.application.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;

/**
 * Runs work on the event thread and finds what it showed.
 */
final class UiTestSupport {

    /** Runs on the event thread, then lets what that queued run too. */
    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks the test thread until r has finished; the three empty tasks after
        // it let up to three rounds of events queued by r, and by those events, finish before the
        // caller asserts.
        EventQueue.invokeAndWait(r);
        for (int i = 0; i < 3; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    static void disposeAllWindows() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Polls up to 100 times at 50 ms each, about five seconds, for a showing dialog whose title
     * starts with the given text, and fails the test if none appears.
     */
    static Dialog awaitDialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith(title)) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog titled " + title);
    }

    /**
     * Depth-first: each child is tested before its own children, so the first match in component
     * order wins, and null means nothing matched.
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

    private UiTestSupport() {
    }
}
