/*
 * Draws one graph edge as a polyline whose segments come from a pluggable LineSegmentFactory, with
 * a dot at the start, a filled arrowhead on the last segment and an optional icon at the route's
 * middle. Changing either endpoint or the factory runs update(), which rebuilds the segments and
 * then derives the arrowhead and icon box from them, so painting and hit tests only read cached
 * geometry. Colour, line width and tooltips are read only when painting or answering, so setting
 * them recomputes nothing. handleMouseEvent forwards to the graph only a popup trigger inside the
 * icon box.
 */
package org.alrania.ui.graph2d.edge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;

import org.alrania.ui.graph.edge.AbstractGraphEdgeUi;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.dnd.DropStatus;
import org.alrania.ui.graphics.LineUtils;
import org.alrania.ui.graphics.RectangleUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.popup.PopupMenuUtils;

public class LineSegmentGraphEdgeUi extends AbstractGraphEdgeUi implements GraphEdgeUi2D {

    private static final boolean FILL_ARROW = true;
    /**
     * Radius of the start dot, so drawStartPoint fills a circle 6 units across.
     */
    private static final float START_POINT_SIZE = 3;
    /**
     * Largest distance from any segment at which a point still counts as on the edge.
     */
    private static final double EPSILON = 4;

    private final Graph2D graph;
    private final GraphEdge edge;

    /**
     * Filled by update() from the constructor on; getLastLine and getIconCenter assume at least
     * one segment.
     */
    private Line2D[] lines;
    private Point2D startPoint;
    private Point2D endPoint;
    private ArrowHead arrowHead;

    private Color color;

    private Icon icon;
    /**
     * Icon box grown by 2 on each side; null whenever no icon is set.
     */
    private Rectangle iconBounds;

    private String toolTip;
    private String iconToolTip;

    private int lineWidth;

    private LineSegmentFactory segmentFactory;

    public LineSegmentGraphEdgeUi(Graph2D graph, GraphEdge edge) {
        // Both endpoints start at the origin until set.
        this(graph, edge, new Point(), new Point());
    }

    public LineSegmentGraphEdgeUi(Graph2D graph, GraphEdge edge, Point2D startPoint, Point2D endPoint) {
        this.graph = graph;
        this.edge = edge;

        // Copies keep later changes to the caller's points from moving the edge without an
        // update().
        this.startPoint = (Point2D) startPoint.clone();
        this.endPoint = (Point2D) endPoint.clone();

        color = Color.BLACK;
        lineWidth = 1;
        // Width 4, so the arrow is 8 long.
        arrowHead = new ArrowHead(4);
        // Must come last: it calls update(), which needs the endpoints and the arrowhead already
        // set.
        setLineSegmentFactory(new SingleLineSegmentFactory());
    }

    /**
     * The factory must be non-null, since update() calls it straight away to rebuild every derived
     * shape.
     */
    public void setLineSegmentFactory(LineSegmentFactory segmentFactory) {
        this.segmentFactory = segmentFactory;
        update();
    }

    protected final Graph2D getGraph() {
        return graph;
    }

    @Override
    public GraphEdge getEdge() {
        return edge;
    }

    @Override
    public void paint(Graphics2D g) {
        // Colour and hints are saved so the caller's Graphics2D is handed back as it came; hints
        // are restored before drawIcon, so the icon paints with the caller's hints rather than
        // those set by makeAntiAliased.
        Color color = g.getColor();
        RenderingHints renderingHints = g.getRenderingHints();

        UiUtils.makeAntiAliased(g);
        g.setColor(this.color);

        drawLine(g);
        drawStartPoint(g);
        arrowHead.fill(g);

        g.setRenderingHints(renderingHints);

        drawIcon(g);

        g.setColor(color);
    }

    private void drawLine(Graphics2D g) {
        Stroke stroke = g.getStroke();
        // A fresh stroke on each paint picks up the current lineWidth; the old stroke is put back
        // afterwards.
        g.setStroke(new BasicStroke(lineWidth));
        for (Line2D line : lines) {
            g.draw(line);
        }
        g.setStroke(stroke);
    }

    private void drawStartPoint(Graphics2D g) {
        // Centres the dot on the start point: a start of (10, 10) gives a 6 by 6 ellipse at (7,
        // 7).
        g.fill(new Ellipse2D.Double(
            startPoint.getX() - START_POINT_SIZE,
            startPoint.getY() - START_POINT_SIZE,
            2*START_POINT_SIZE,
            2*START_POINT_SIZE
        ));
    }

    private void drawIcon(Graphics2D g) {
        if (icon != null) {
            if (iconBounds == null) {
                updateIconBounds();
            }
            // The +2 cancels the padding from updateIconBounds, so the image sits at its unpadded
            // top-left.
            icon.paintIcon(null, g, iconBounds.x + 2, iconBounds.y + 2);
        }
    }

    @Override
    public void setStartPoint(Point2D point) {
        // Equal points skip the copy and the full rebuild.
        if (!point.equals(startPoint)) {
            startPoint = (Point2D) point.clone();
            update();
        }
    }

    @Override
    public Point2D getStartPoint() {
        // A copy, so callers cannot move the endpoint without going through setStartPoint and its
        // rebuild.
        return (Point2D) startPoint.clone();
    }

    @Override
    public void setEndPoint(Point2D point) {
        if (!point.equals(endPoint)) {
            endPoint = (Point2D) point.clone();
            update();
        }
    }

    @Override
    public Point2D getEndPoint() {
        return (Point2D) endPoint.clone();
    }

    @Override
    public boolean containsPoint(Point2D point) {
        // A hit is any point within EPSILON of a segment, or inside the rectangle
        // RectangleUtils.pad gives for the icon box with 4 and 4.
        return isPointCloseEnoughToLine(point) || isPointCloseEnoughToIcon(point);
    }

    private boolean isPointCloseEnoughToLine(Point2D point) {
        for (Line2D line : lines) {
            // ptSegDist measures to the finite segment, so a point past either end hits only when
            // it is within EPSILON of that end.
            if (line.ptSegDist(point) <= EPSILON) {
                return true;
            }
        }
        return false;
    }

    private boolean isPointCloseEnoughToIcon(Point2D point) {
        if (iconBounds != null && RectangleUtils.pad(iconBounds, 4, 4).contains(point)) {
            return true;
        }
        return false;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // Inside the icon box the icon tooltip wins; this test uses the box itself, not the padded
        // area that containsPoint uses.
        if (iconBounds != null && iconBounds.contains(event.getPoint())) {
            return iconToolTip;
        }
        return toolTip;
    }

    @Override
    public boolean handleMouseEvent(MouseEvent event) {
        // Only a popup trigger inside the icon box is consumed; every other event returns false.
        if (PopupMenuUtils.isPopupTrigger(event)) {
            Point point = event.getPoint();
            if (iconBounds != null && iconBounds.contains(event.getPoint())) {
                graph.handleEdgeContextMenuRequest(this, point.x, point.y);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDropStatus(DropStatus dropStatus) {
        // no-op
    }

    /**
     * Read only in paint, so the new colour shows on the next repaint without a rebuild.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        // Bounds are recomputed at once from the current segments; a null icon clears them, which
        // disables icon hits and the icon tooltip.
        updateIconBounds();
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public void setIconToolTip(String iconToolTip) {
        this.iconToolTip = iconToolTip;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setArrowSize(int size) {
        // A new ArrowHead takes its tip from the current last segment straight away.
        arrowHead = new ArrowHead(size);
        updateArrowHead();
    }

    public boolean isWithinIcon(Point point) {
        return iconBounds != null && iconBounds.contains(point);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(getClass().getSimpleName());
        result.append("[from: ").append(startPoint);
        result.append("  to: ").append(endPoint).append("]");
        return result.toString();
    }

    /**
     * Segments come first because the arrowhead and the icon box are both derived from them.
     */
    private void update() {
        updateLines();
        updateArrowHead();
        updateIconBounds();
    }

    private void updateLines() {
        lines = segmentFactory.createSegments(startPoint, endPoint);
    }

    private void updateIconBounds() {
        if (icon != null) {
            Point2D iconCenter = getIconCenter();
            int iconWidth = icon.getIconWidth();
            int iconHeight = icon.getIconHeight();
            // Half sizes use integer division: a 15 by 10 icon centred at (100.6, 50) gives a
            // top-left of (93, 45) and bounds of (91, 43, 19, 14).
            int topLeftX = (int) (iconCenter.getX() - iconWidth / 2);
            int topLeftY = (int) (iconCenter.getY() - iconHeight / 2);
            iconBounds = new Rectangle(
                topLeftX - 2, topLeftY - 2,
                iconWidth + 4, iconHeight + 4
            );
        } else {
            iconBounds = null;
        }
    }

    private Point2D getIconCenter() {
        // An even count puts the icon on the corner where the middle segment starts, such as the
        // bend of a two-segment route; an odd count uses the midpoint of the middle segment, such
        // as lines[1] of three.
        return (lines.length % 2 == 0) ? getCenterCorner() : getCenterOfCenterLine();
    }

    private Point2D getCenterCorner() {
        assert lines.length % 2 == 0;
        return lines[lines.length / 2].getP1();
    }

    private Point2D getCenterOfCenterLine() {
        assert lines.length % 2 == 1;
        return LineUtils.getMidPoint(lines[lines.length / 2]);
    }

    private void updateArrowHead() {
        // The arrow follows the direction of the last segment and sits at its end.
        arrowHead.update(getLastLine());
    }

    private Line2D getLastLine() {
        return lines[lines.length - 1];
    }

    /**
     * Caches the three triangle corners for the arrow at the end of a line; update computes them
     * and fill reads them.
     */
    private static class ArrowHead {

        private final int arrowLength;
        private final int arrowWidth;

        private Point2D tip;
        private Point2D base1;
        private Point2D base2;

        public ArrowHead(int arrowWidth) {
            // Length is twice the width, and the base spans the width on each side of the line, so
            // size 4 gives a triangle 8 long and 8 wide.
            this.arrowLength = 2 * arrowWidth;
            this.arrowWidth = arrowWidth;
        }

        public void update(Line2D line) {
            Point2D start = line.getP1();
            tip = line.getP2();

            double lineLength = tip.distance(start);
            double dx = tip.getX() - start.getX();
            double dy = tip.getY() - start.getY();

            double unitDx = dx / lineLength;
            double unitDy = dy / lineLength;

            // The base centre lies arrowLength back from the tip along the line.
            double centerX = tip.getX() - arrowLength * unitDx;
            double centerY = tip.getY() - arrowLength * unitDy;

            /*
             * perpendicular unit:  ux = -uy
             *                      uy =  ux
             */

            base1 = new Point2D.Double(
                centerX - arrowWidth * unitDy + 0.5,
                centerY + arrowWidth * unitDx + 0.5);

            // Worked example: line (0, 0) to (20, 0) with width 4 gives unit (1, 0), centre (12,
            // 0), base1 (12.5, 4.5) and base2 (12.5, -3.5); both corners carry the same +0.5
            // shift.
            base2 = new Point2D.Double(
                centerX + arrowWidth * unitDy + 0.5,
                centerY - arrowWidth * unitDx + 0.5);
        }

        public void fill(Graphics2D g) {
            // Nothing is drawn before update has set the tip.
            if (tip == null) {
                return;
            }

            Path2D.Double path = new Path2D.Double();
            path.moveTo(tip.getX(), tip.getY());
            path.lineTo(base1.getX(), base1.getY());
            path.lineTo(base2.getX(), base2.getY());
            // Returning to the tip closes the triangle before it is filled.
            path.lineTo(tip.getX(), tip.getY());

            g.fill(path);
        }

        public void draw(Graphics2D g) {
            if (tip == null) {
                return;
            }

            g.draw(new Line2D.Double(tip, base1));
            g.draw(new Line2D.Double(tip, base2));
            g.draw(new Line2D.Double(base1, base2));
        }
    }
}
