/*
 * Resizes from the top-right corner, keeping the left and bottom edges in place.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class NorthEastResizeStrategy extends AbstractMouseResizeStrategy {

    public NorthEastResizeStrategy(final Window window) {
        super(window, MouseResizeHotSpot.NORTHEAST_CORNER);
    }

    public void updateSize(final Point point) {
        final Rectangle bounds = getBounds();
        final int x = bounds.x;
        final int y = point.y;
        // Bounds (100, 200, 300, 150) and point (450, 180) give (100, 180, 350, 170), so the
        // bottom stays at 350.
        setBounds(x, y, point.x - x, bounds.y + bounds.height - y);
    }
}
