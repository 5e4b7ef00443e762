/*
 * Turns two endpoints into an edge's drawn segments; callers read the last element, so results
 * must be non-empty.
 */
package org.alrania.ui.graph2d.edge;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public interface LineSegmentFactory {
    public Line2D[] createSegments(Point2D startPoint, Point2D endPoint);
}
