/*
 * Closes a window when Escape is pressed, using a key event dispatcher registered with the current
 * KeyboardFocusManager as soon as bind is called. The dispatcher sees key events for the whole
 * application, so an Escape press closes the window whichever component has focus. Once the window
 * closes, by Escape or any other way, the dispatcher and window listener are removed. The jobs
 * added through addRunToJobOnClose run only after an Escape close.
 */
package org.alrania.ui.widget.window;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

/**
 * Uses the ESC key press to dispose the given window.
 */
public final class WindowEscapeCloser {
    private final Window window;
    
    public static WindowEscapeCloser bind(final Window window) {
        return new WindowEscapeCloser(window);
    }

    private final EscapeListener escapeListener;
    private final WindowListener closeListener;
    private boolean consumeEscapeWhileVisible;
    private final List<Runnable> runOnClose;

    private WindowEscapeCloser(final Window window) {
        this.window = Preconditions.checkNotNull(window);
        escapeListener = new EscapeListener();
        consumeEscapeWhileVisible = true;
        runOnClose = Lists.newArrayList();
        closeListener = new CloseListener();
        // Installing in the constructor means the window reacts to Escape from the moment bind
        // returns, even before it is shown.
        escapeListener.install();
        window.addWindowListener(closeListener);
    }

    public void addRunToJobOnClose(final Runnable r) {
        runOnClose.add(Preconditions.checkNotNull(r));
    }

    /**
     * Undoes both registrations made in the constructor; it does not dispose the window itself.
     */
    public void dispose() {
        escapeListener.uninstall();
        window.removeWindowListener(closeListener);
    }

    public void setConsumeEscapeWhileVisible(final boolean consume) {
        consumeEscapeWhileVisible = consume;
    }
    
    private class CloseListener extends WindowAdapter {
        @Override
        public void windowClosed(final WindowEvent e) {
            dispose();
        }
    }

    private class EscapeListener implements KeyEventDispatcher {
        public void install() {
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .addKeyEventDispatcher(this);
        }

        public void uninstall() {
            KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .removeKeyEventDispatcher(this);
        }

        @Override
        public boolean dispatchKeyEvent(final KeyEvent event) {
            if (isEscape(event)) {
                // Both listeners are removed before the window is disposed, so the windowClosed
                // event that follows finds nothing left to undo.
                dispose();
                window.dispose();
                // Jobs run in the order they were added, after the window is already disposed.
                runPostCloseJobs();
                // Returning true tells the KeyboardFocusManager the event is handled, so no
                // component receives it; false lets normal dispatch continue.
                return consumeEscapeWhileVisible;
            } else {
                return false;
            }
        }

        private boolean isEscape(final KeyEvent e) {
            // Only the press counts, so the release and typed events for Escape pass through
            // untouched.
            return e.getID() == KeyEvent.KEY_PRESSED
                    && e.getKeyCode() == KeyEvent.VK_ESCAPE;
        }

        private void runPostCloseJobs() {
            for (final Runnable r : runOnClose) {
                r.run();
            }
        }
    }
}
