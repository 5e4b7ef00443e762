/*
 * Drives the abort-download prompt from a second thread and expects LEAVE_OPEN back from ask. A
 * helper thread is started before ask is called. It polls the open windows for a showing dialog,
 * finds the button labelled Leave open inside it and clicks it on the event thread, which lets ask
 * return the chosen value.
 */
package org.alrania.application.ui.update;

import static org.junit.Assert.assertEquals;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.alrania.ui.widget.button.KongaButton;
import org.junit.Test;

public class AbortDownloadPromptTest {

    /**
     * The timeout stops the test if the dialog or its button never appears, because pressWhenShown
     * loops with no limit of its own.
     */
    @Test(timeout = 10000)
    public void leaveOpenClosesThePromptAndReturnsTheChoice() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                try {
                    pressWhenShown("Leave open");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();

        assertEquals(AbortDownloadPrompt.LEAVE_OPEN, new AbortDownloadPrompt().ask(Optional.<JComponent>absent()));
    }

    /**
     * Every 50 ms, scans all windows and acts on the first dialog that is showing. It returns
     * after that single click, so only one dialog is ever pressed.
     */
    private static void pressWhenShown(final String text) throws Exception {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    final AbstractButton button = find((Dialog) w, text);
                    // The click runs on the event dispatch thread, as Swing components expect, and
                    // invokeAndWait keeps the helper thread waiting until it has been handled.
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            button.doClick();
                        }
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search of the component tree for a KongaButton whose text equals the given text.
     * Returns the first match, or null when no component matches.
     */
    private static AbstractButton find(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof KongaButton && text.equals(((KongaButton) c).getText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = find((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
