/*
 * Resizes a window from its left edge, keeping the top, the height and the right edge fixed.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class WestEdgeResizeStrategy extends AbstractMouseResizeStrategy {

    public WestEdgeResizeStrategy(final Window w) {
        super(w, MouseResizeHotSpot.WEST_EDGE);
    }

    @Override
    public void updateSize(final Point pointOnScreen) {
        final Rectangle bounds = getBounds();
        final int x = pointOnScreen.x;
        // Width is the old right edge minus pointer x; for example, left 100, width 200 and
        // pointer 150 give left 150 and width 150.
        setBounds(x, bounds.y, bounds.x + bounds.width - x,
                bounds.height);
    }
}
