package org.alrania.ui.widget.window;

import com.google.common.collect.Lists;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Closes a window when clicking outside its boundaries.
 */
public class WindowMouseCloser {
    /**
     * A toolkit-wide mouse listener is active from construction until the window fires
     * windowClosed or dispose() is called.
     */
    private final Window window;
    private final ClickListener clickListener;
    private final WindowListener closeListener;
    private final int dx;
    private final int dy;
    private MouseEvent closingEvent;
    /**
     * Clicks on these components or their descendants never close the window.
     */
    private final List<Component> blindspots;
    
    public WindowMouseCloser(final Window window) {
        this(window, 5, 5);
    }

    /**
     * @param dx
     *            Horizontal offset, in pixels, of the window's area that should
     *            be considered part of it. If this argument is greater than
     *            zero, the area will be expanded in all directions.
     *            
     * @param dy
     *            Similar to <code>dx</code>, but in the vertical direction.
     */
    public WindowMouseCloser(final Window window, final int dx, final int dy) {
        this.window = window;
        this.dx = dx;
        this.dy = dy;
        clickListener = new ClickListener();
        clickListener.install();
        blindspots = Lists.newArrayList();
        closeListener = new CloseListener();
        window.addWindowListener(closeListener);
    }

    public void dispose() {
        clickListener.uninstall();
        window.removeWindowListener(closeListener);
    }
    
    /** If this object closed the window as a result of a mouse click, this
     * event is the one that originated it. Otherwise, this method returns null. */
    public MouseEvent getClosingEvent() {
        return closingEvent;
    }

    /**
     * Blindspots can be added to this object so clicks anywhere in the
     * blindspots will not close the window.
     */
    public void addBlindSpot(final Component c) {
        blindspots.add(c);
    }
    
    public void removeBlindSpot(final Component c) {
        blindspots.remove(c);
    }

    private class ClickListener implements AWTEventListener {
        @Override
        public void eventDispatched(final AWTEvent event) {
            if (event instanceof MouseEvent) {
                checkIfWindowShouldBeDisposed((MouseEvent) event);
            }
        }
        
        public void install() {
            // Only the mouse event mask is used, so motion and drag events are not delivered.
            Toolkit.getDefaultToolkit().addAWTEventListener(this,
                    AWTEvent.MOUSE_EVENT_MASK);
        }

        public void uninstall() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }

        private void checkIfWindowShouldBeDisposed(final MouseEvent e) {
            // Acting only on the release gives one check per click.
            if (e.getID() != MouseEvent.MOUSE_RELEASED) {
                return;
            }

            final Component c = e.getComponent();
            if (isBlindspot(c)) {
                return;
            }

            // Clicks on components inside the window itself never close it.
            if (SwingUtilities.getWindowAncestor(c) != window) {
                final Point p = e.getPoint();
                // The event point is relative to its source component; it is converted to screen
                // coordinates to compare with the window bounds.
                SwingUtilities.convertPointToScreen(p, c);
                if (!WindowUtils.contains(window, p, dx, dy)) {
                    // Disposing fires windowClosed, whose listener removes this listener.
                    // closingEvent is recorded only for closes made here.
                    window.setVisible(false);
                    window.dispose();
                    closingEvent = e;
                }
            }
        }
        
        private boolean isBlindspot(Component c) {
            for (final Component b : blindspots) {
                // A click counts when it is on a blind spot or on any of its descendants.
                if (c == b || SwingUtilities.isDescendingFrom(c, b)) {
                    return true;
                }
            }
            
            return false;
        }
    }
    
    private class CloseListener extends WindowAdapter {
        @Override
        public void windowClosed(final WindowEvent e) {
            dispose();
        }
    }
}
