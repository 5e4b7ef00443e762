/*
 * Moves a window so that a chosen corner sits on a stored screen point. The top-left location is
 * derived from the window's current width and height. For that reason, position should run after
 * the window has its final size, for example after pack.
 */
package org.alrania.ui.widget.window;

import com.google.common.base.Preconditions;

import java.awt.Point;
import java.awt.Window;

import org.alrania.ui.graphics.RectangleCorner;

/**
 * Positions a window so that the given corner is at a fixed location on screen.
 */
public final class WindowCornerPosition {
    private final RectangleCorner corner;
    private final Point locationOnScreen;

    public WindowCornerPosition(final RectangleCorner corner,
                                final Point locationOnScreen) {
        Preconditions.checkNotNull(corner, "corner");
        this.corner = corner;
        // The point is cloned, so later changes to the caller's Point do not move the target. The
        // argument must not be null, because clone is called on it.
        this.locationOnScreen = (Point) locationOnScreen.clone();
    }

    public void position(final Window window) {
        switch (corner) {
            case UPPER_LEFT:
                window.setLocation(locationOnScreen);
                break;
            case UPPER_RIGHT:
                // The left edge is the point minus the width; for example, point (500, 100) and
                // width 200 place the window at (300, 100).
                window.setLocation(locationOnScreen.x - window.getWidth(),
                        locationOnScreen.y);
                break;
            case LOWER_LEFT:
                final int y = locationOnScreen.y - window.getHeight();
                window.setLocation(locationOnScreen.x, y);
                break;
            case LOWER_RIGHT:
                // Both offsets are subtracted, so the point becomes the bottom-right corner.
                window.setLocation(
                        locationOnScreen.x - window.getWidth(),
                        locationOnScreen.y - window.getHeight());
                break;
            default:
                // Do nothing.
        }
    }

    @Override
    public String toString() {
        return corner.toString() + " [" + locationOnScreen + "]";
    }
}
