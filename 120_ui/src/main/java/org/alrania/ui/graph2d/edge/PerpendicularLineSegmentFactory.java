/*
 * Routes an edge as one to three axis-aligned segments, chosen from the sides of the from and to
 * layout bounds that the start and end points lie on. createSegments stores the points in fields
 * and then runs its checks in a fixed order; each check caches dx, dy, bounds and sides in fields
 * that later steps read, so calls on one instance must not overlap. A straight line is the
 * fallback when the points are less than 5 apart on either axis, when either node has no bounds,
 * when a side cannot be found, or when both sides match. Sides that are not parallel give an
 * L-shaped route, and parallel sides give a Z-shape with a middle leg.
 */
package org.alrania.ui.graph2d.edge;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graphics.RectangleEdge;

public class PerpendicularLineSegmentFactory implements LineSegmentFactory {

    private final Graph2D graph;
    private final Object from;
    private final Object to;
    /**
     * Both deltas must reach this before a bent route is tried.
     */
    private final int minSegmentLength;

    private SingleLineSegmentFactory singleLineFactory;
    private Point2D startPoint;
    private Point2D endPoint;
    private double dx;
    private double dy;
    private Rectangle startBounds;
    private Rectangle endBounds;
    private RectangleEdge startEdge;
    private RectangleEdge endEdge;

    public PerpendicularLineSegmentFactory(Graph2D graph, GraphEdge edge) {
        this(graph, edge.from(), edge.to());
    }

    public PerpendicularLineSegmentFactory(Graph2D graph, Object from, Object to) {
        this.graph = graph;
        this.from = from;
        this.to = to;
        this.minSegmentLength = 5;
    }

    @Override
    public Line2D[] createSegments(Point2D startPoint, Point2D endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;

        // isOneSegmentEnough must run first, because it fills startEdge and endEdge, which the
        // later steps read.
        if (isOneSegmentEnough()) {
            return createOneSegment();
        } else if (isTwoSegmentsEnough()) {
            return createTwoSegments();
        }
        return createThreeSegments();
    }

    private boolean isOneSegmentEnough() {
        // The checks short-circuit, so bounds are fetched only when both deltas are at least 5; a
        // start of (0, 0) and an end of (3, 40) stop at dx 3.
        return isShortestSegmentTooShort() || isNodeBoundsMissing() || isNodeEdgeUndetermined();
    }

    private boolean isShortestSegmentTooShort() {
        // When dx is short, dy keeps a stale value, but dy is read only on the three-segment path,
        // which needs both deltas set.
        dx = Math.abs(startPoint.getX() - endPoint.getX());
        if (dx < minSegmentLength) {
            return true;
        }
        dy = Math.abs(startPoint.getY() - endPoint.getY());
        if (dy < minSegmentLength) {
            return true;
        }
        return false;
    }

    private boolean isNodeBoundsMissing() {
        startBounds = graph.getLayout().getBounds(from);
        if (startBounds == null) {
            return true;
        }
        endBounds = graph.getLayout().getBounds(to);
        if (endBounds == null) {
            return true;
        }
        return false;
    }

    private boolean isNodeEdgeUndetermined() {
        startEdge = RectangleEdge.getEdgeForPoint2D(startBounds, startPoint, 1);
        if (startEdge == null) {
            return true;
        }
        endEdge = RectangleEdge.getEdgeForPoint2D(endBounds, endPoint, 1);
        // Both points on the same side also fall back to a straight line.
        return endEdge == null || endEdge == startEdge;
    }

    private Line2D[] createOneSegment() {
        // Created on first need and reused afterwards.
        if (singleLineFactory == null) {
            singleLineFactory = new SingleLineSegmentFactory();
        }
        return singleLineFactory.createSegments(startPoint, endPoint);
    }

    private boolean isTwoSegmentsEnough() {
        return !startEdge.isParallelTo(endEdge);
    }

    private Line2D[] createTwoSegments() {
        Point2D midPoint = null;
        switch (startEdge) {
            case TOP:
            case BOTTOM:
                // Leaving a top or bottom side, the route goes vertical first: a start of (10, 0)
                // and an end of (50, 30) bend at (10, 30).
                midPoint = new Point2D.Double(startPoint.getX(), endPoint.getY());
                break;
            case LEFT:
            case RIGHT:
                // Leaving a left or right side, the route goes horizontal first, to a bend at the
                // end's x and the start's y.
                midPoint = new Point2D.Double(endPoint.getX(), startPoint.getY());
                break;
            default:
                throw new RuntimeException("Unexpected edge: " + startEdge);
        }

        return new Line2D[] {
            new Line2D.Double(startPoint, midPoint),
            new Line2D.Double(midPoint, endPoint)
        };
    }

    // The middle segment runs parallel to the start edge, halfway between the two points.
    private Line2D[] createThreeSegments() {
        Point2D midPoints[] = new Point2D[2];
        switch (startEdge) {
            case BOTTOM:
                // The sign moves the middle leg away from the start side by half the absolute
                // delta: +1 for bottom and right, -1 for top and left.
                makeMidSegmentHorizontal(midPoints, +1);
                break;
            case TOP:
                makeMidSegmentHorizontal(midPoints, -1);
                break;
            case RIGHT:
                makeMidSegmentVertical(midPoints, +1);
                break;
            case LEFT:
                makeMidSegmentVertical(midPoints, -1);
                break;
        }

        return new Line2D[] {
            new Line2D.Double(startPoint, midPoints[0]),
            new Line2D.Double(midPoints[0], midPoints[1]),
            new Line2D.Double(midPoints[1], endPoint)
        };
    }

    private void makeMidSegmentVertical(Point2D[] midPoints, int direction) {
        // Example: a start of (0, 0) on the right side and an end of (40, 30) give dx 40 and midX
        // 20, so the route bends at (20, 0) and (20, 30).
        double midX = startPoint.getX() + direction * dx / 2;
        midPoints[0] = new Point2D.Double(midX, startPoint.getY());
        midPoints[1] = new Point2D.Double(midX, endPoint.getY());
    }

    private void makeMidSegmentHorizontal(Point2D[] midPoints, int direction) {
        double midY = startPoint.getY() + direction * dy / 2;
        midPoints[0] = new Point2D.Double(startPoint.getX(), midY);
        midPoints[1] = new Point2D.Double(endPoint.getX(), midY);
    }
}
