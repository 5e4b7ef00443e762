/*
 * Resizes a window from its bottom-left corner, keeping the top and right edges fixed.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

public class SouthWestResizeStrategy extends AbstractMouseResizeStrategy {

    public SouthWestResizeStrategy(final Window w) {
        super(w, MouseResizeHotSpot.SOUTHWEST_CORNER);
    }

    @Override
    public void updateSize(final Point pointOnScreen) {
        final Rectangle bounds = getBounds();
        final int x = pointOnScreen.x;
        final int y = bounds.y;
        // The left edge moves to the pointer and the width absorbs the change. Left 100 and width
        // 200 put the right edge at 300, so pointer x 80 gives width 220. Height is pointer y
        // minus top.
        setBounds(x, y, bounds.x + bounds.width - x,
                pointOnScreen.y - y);
    }
}
