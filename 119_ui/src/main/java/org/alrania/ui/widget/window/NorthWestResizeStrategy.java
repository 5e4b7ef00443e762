/*
 * Resizes from the top-left corner: the pointer becomes the new origin, while the right and bottom
 * edges stay fixed.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class NorthWestResizeStrategy extends AbstractMouseResizeStrategy {

    public NorthWestResizeStrategy(final Window window) {
        super(window, MouseResizeHotSpot.NORTHWEST_CORNER);
    }

    public void updateSize(final Point point) {
        final Rectangle bounds = getBounds();
        final int x = point.x;
        final int y = point.y;
        // Bounds (100, 200, 300, 150) and point (90, 190) give (90, 190, 310, 160), so the right
        // edge stays at 400 and the bottom at 350.
        setBounds(x, y, bounds.x + bounds.width - x, bounds.y + bounds.height - y);
    }
}
