/*
 * Each method posts the matching Alert call to the AWT event queue with invokeLater and returns at
 * once, so the caller never learns how the dialog was closed. The overloads without an owner look
 * up UiUtils.getActiveFrame() on the calling thread when called, not when the dialog later opens.
 */
package org.alrania.application.ui;

import java.awt.Component;
import java.awt.EventQueue;

import org.alrania.ui.util.UiUtils;

/**
 * Wrapper of {@link Alert} meant for displaying a message without blocking
 * the current thread.
 *
 * @see Alert
 */
public final class NonBlockingAlert {

    public static void info(String msg, String title) {
        info(UiUtils.getActiveFrame(), msg, title);
    }

    public static void info(final Component owner, final String msg, final String title) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Alert.info(owner, msg, title);
            }
        });
    }

    public static void warning(String msg, String title) {
        warning(UiUtils.getActiveFrame(), msg, title);
    }

    public static void warning(final Component owner, final String msg, final String title) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Alert.warning(owner, msg, title);
            }
        });
    }

    public static void error(String msg, String title) {
        error(UiUtils.getActiveFrame(), msg, title);
    }

    public static void error(final Component owner, final String msg, final String title) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Alert.error(owner, msg, title);
            }
        });
    }

    /**
     * Takes any Object plus an explicit Alert.Type, for content or types the string-only helpers
     * do not cover.
     */
    public static void message(final Component owner, final Object msg, final String title, final Alert.Type type) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Alert.message(owner, msg, title, type);
            }
        });
    }

    private NonBlockingAlert() {}
}
