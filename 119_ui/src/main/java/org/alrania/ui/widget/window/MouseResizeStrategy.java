/*
 * Resize behaviour for one hot spot: it shows that hot spot's cursor and resizes the window toward
 * a point.
 */
package org.alrania.ui.widget.window;

import java.awt.Point;

public interface MouseResizeStrategy {

    void updateCursor();

    void updateSize(Point point);
}
