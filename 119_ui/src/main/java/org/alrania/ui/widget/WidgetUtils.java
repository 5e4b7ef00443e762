/*
 * Static helpers for Swing components: finding an overlay ancestor, making a glass pane absorb
 * input, stripping mouse listeners, making toggle buttons read-only, and showing a popup menu
 * centered over a component.
 */
package org.alrania.ui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import org.alrania.ui.widget.overlay.OverlayContainer;

public final class WidgetUtils {

    public static OverlayContainer getOverlayContainerAncestor(Component component) {
        if (component == null) {
            return null;
        }
        // Starts at the parent, so the component itself is never returned even when it is an
        // OverlayContainer.
        for (Container ancestor = component.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
            if (ancestor instanceof OverlayContainer) {
                return (OverlayContainer) ancestor;
            }
        }
        return null;
    }

    public static void configureGlassPane(Component glassPane, boolean infiniteWaitCursor) {
        if (infiniteWaitCursor) {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // Empty listeners still make the pane receive mouse, motion and key events, so those
        // events do not reach the components beneath it.
        glassPane.addMouseListener(new MouseAdapter() {
        });
        glassPane.addMouseMotionListener(new MouseMotionAdapter() {
        });
        glassPane.addKeyListener(new KeyAdapter() {
        });
        // Without this, Tab and Shift-Tab would still move focus behind the glass pane.
        glassPane.setFocusTraversalKeysEnabled(false);
    }

    public static void removeMouseListeners(Component component) {
        for (MouseListener l : component.getMouseListeners()) {
            component.removeMouseListener(l);
        }
    }

    public static void makeReadOnly(JToggleButton... buttons) {
        for (JToggleButton button : buttons) {
            // Not focusable blocks keyboard toggling, and removing every mouse listener, including
            // those the look and feel installs, blocks toggling by click.
            button.setFocusable(false);
            removeMouseListeners(button);
        }
    }

    public static void centerContextMenu(JPopupMenu menu, Component component) {
        Dimension menuSize = menu.getPreferredSize();
        // Example: a component 200 wide and a menu 80 wide give x = 60; a menu wider than the
        // component is clamped to x = 0.
        int x = Math.max(0, (component.getWidth() - menuSize.width) / 2);
        int y = Math.max(0, (component.getHeight() - menuSize.height) / 2);
        menu.show(component, x, y);
    }

    private WidgetUtils() {
    }
}
