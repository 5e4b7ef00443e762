/*
 * Lets the user resize a JWindow by dragging its edges or corners. Mouse listeners on the root
 * pane follow the pointer. On each move without a button held, the MouseResizeStrategyFactory
 * picks a strategy for the pointer position, or none, and the cursor is updated. While dragging,
 * the chosen strategy receives the pointer's screen position and resizes the window. Nothing
 * happens until install runs, and dispose removes the listeners and restores the default cursor.
 */
package org.alrania.ui.widget.window;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.alrania.system.Disposable;

/**
 * Provides resize capabilities to a window.
 */
public class WindowResizer implements Disposable {
    private final JWindow window;
    private final MouseResizeStrategyFactory factory;
    private MouseResizeStrategy strategy;
    /**
     * True between press and release. It freezes the chosen strategy, so a drag keeps resizing the
     * same edge even after the pointer leaves that hot spot.
     */
    private boolean mousePressed;
    private MouseHandler mouseHandler;
    private ComponentListener resizeListener;
    
    public WindowResizer(final JWindow window) {
        if (window == null) {
            throw new IllegalArgumentException("w cannot be null.");
        }
        
        this.window = window;
        factory = new MouseResizeStrategyFactory(window);
    }
    
    public void install() {
        if (mouseHandler != null) {
            // Already installed.
            return;
        }
        
        mouseHandler = new MouseHandler();
        window.getRootPane().addMouseListener(mouseHandler);
        window.getRootPane().addMouseMotionListener(mouseHandler);
        resizeListener = new ComponentAdapter() {};
        window.addComponentListener(resizeListener);
    }

    @Override
	public void dispose() {
        window.removeComponentListener(resizeListener);
        window.getRootPane().removeMouseListener(mouseHandler);
        window.getRootPane().removeMouseMotionListener(mouseHandler);
        window.setCursor(Cursor.getDefaultCursor());
    }
    
    private void updateCursor() {
        // No strategy means the pointer is away from every hot spot, so the plain cursor is shown.
        if (strategy == null) {
            window.setCursor(Cursor.getDefaultCursor());
        } else {
            strategy.updateCursor();
        }
    }
    
    private class MouseHandler extends MouseAdapter implements MouseMotionListener {
        @Override
        public void mouseMoved(final MouseEvent e) {
            if (mousePressed) {
                return;
            }
            
            strategy = factory.getStrategy(e.getPoint());
            updateCursor();
        }
        
        @Override
        public void mouseDragged(final MouseEvent e) {
            // A drag that began away from every hot spot does nothing.
            if (strategy == null) {
                return;
            }

            final Point p = e.getPoint();
            // Strategies work in screen coordinates, so the event point is converted before the
            // window's bounds change.
            SwingUtilities.convertPointToScreen(p, window.getContentPane());
            strategy.updateSize(p);
        }
        
        @Override
        public void mouseExited(final MouseEvent e) {
            if (mousePressed) {
                return;
            }

            // Leaving the root pane clears the strategy and cursor, except during a drag, when the
            // pointer often runs outside the window.
            strategy = null;
            updateCursor();
        }
        
        @Override
        public void mousePressed(final MouseEvent e) {
            mousePressed = true;
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            mousePressed = false;
        }
    }
}
