/*
 * Resizes a window from its bottom edge, keeping its position and width.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class SouthEdgeResizeStrategy extends AbstractMouseResizeStrategy {

    public SouthEdgeResizeStrategy(final Window w) {
        super(w, MouseResizeHotSpot.SOUTH_EDGE);
    }

    @Override
    public void updateSize(final Point pointOnScreen) {
        final Rectangle bounds = getBounds();
        // Height is the pointer's distance below the top; for example, top 200 and pointer y 450
        // give 250.
        final int height = pointOnScreen.y - bounds.y;
        setSize(bounds.width, height);
    }
}
