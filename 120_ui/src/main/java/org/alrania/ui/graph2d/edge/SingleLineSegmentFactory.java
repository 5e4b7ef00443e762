/*
 * Simplest segment strategy: one straight Line2D.Float from start to end, which keeps the
 * coordinates in float precision.
 */
package org.alrania.ui.graph2d.edge;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class SingleLineSegmentFactory implements LineSegmentFactory {

    @Override
    public Line2D[] createSegments(Point2D startPoint, Point2D endPoint) {
        return new Line2D[] { new Line2D.Float(startPoint, endPoint) };
    }
}
