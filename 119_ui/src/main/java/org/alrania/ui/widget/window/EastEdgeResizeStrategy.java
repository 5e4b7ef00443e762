/*
 * Resizes a window by moving only its right edge to follow the pointer.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class EastEdgeResizeStrategy extends AbstractMouseResizeStrategy {

    public EastEdgeResizeStrategy(final Window window) {
        super(window, MouseResizeHotSpot.EAST_EDGE);
    }

    public void updateSize(final Point point) {
        final Rectangle bounds = getBounds();
        // Width is point.x minus the left edge: with x at 100 and point.x at 450, the width
        // becomes 350.
        setBounds(bounds.x, bounds.y, point.x - bounds.x, bounds.height);
    }
}
