/*
 * Resizes a window from its bottom-right corner, keeping the top-left fixed.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class SouthEastResizeStrategy extends AbstractMouseResizeStrategy {

    public SouthEastResizeStrategy(final Window w) {
        super(w, MouseResizeHotSpot.SOUTHEAST_CORNER);
    }

    @Override
    public void updateSize(final Point pointOnScreen) {
        final Rectangle bounds = getBounds();
        // Width and height follow the pointer; for example, left 100 and pointer x 350 give width
        // 250.
        setSize(pointOnScreen.x - bounds.x, pointOnScreen.y - bounds.y);
    }
}
