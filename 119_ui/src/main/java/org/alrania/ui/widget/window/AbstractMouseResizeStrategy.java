/*
 * Shared base for resize strategies. It holds the window being resized and the cursor of one hot
 * spot, and gives subclasses its bounds and setters to change them. Subclasses supply updateSize.
 */
package org.alrania.ui.widget.window;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;

abstract class AbstractMouseResizeStrategy implements MouseResizeStrategy {

    private final Window window;
    private final Cursor cursor;

    protected AbstractMouseResizeStrategy(final Window w, final MouseResizeHotSpot hotSpot) {
        // Checked here because every method below calls through window.
        if (w == null) {
            throw new IllegalArgumentException("w cannot be null.");
        }
        window = w;
        // The cursor is taken once, so updateCursor always shows this hot spot's cursor.
        cursor = hotSpot.getCursor();
    }

    public final void updateCursor() {
        window.setCursor(cursor);
    }

    /**
     * Component.getBounds is in the parent's coordinate space, so points given to updateSize must
     * use that same space.
     */
    protected final Rectangle getBounds() {
        return window.getBounds();
    }

    protected final void setBounds(final int x,
                                   final int y,
                                   final int width,
                                   final int height) {
        window.setBounds(x, y, width, height);
    }

    protected final void setSize(final int width, final int height) {
        window.setSize(width, height);
    }
}
