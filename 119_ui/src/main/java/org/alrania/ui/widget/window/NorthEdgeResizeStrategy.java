/*
 * Resizes by moving the top edge to the pointer, while the bottom edge and the width stay the
 * same.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class NorthEdgeResizeStrategy extends AbstractMouseResizeStrategy {

    public NorthEdgeResizeStrategy(final Window window) {
        super(window, MouseResizeHotSpot.NORTH_EDGE);
    }

    public void updateSize(final Point point) {
        final Rectangle bounds = getBounds();
        final int x = bounds.x;
        final int y = point.y;
        // With y at 200 and height 150, a point.y of 180 gives y 180 and height 170, so the bottom
        // stays at 350.
        setBounds(x, y, bounds.width, bounds.y + bounds.height - y);
    }
}
