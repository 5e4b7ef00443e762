/*
 * Adds two movable endpoints, a drop-state hint and painting onto a Graphics2D to the generic edge
 * UI; implementations may ignore the hint.
 */
package org.alrania.ui.graph2d.edge;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.alrania.ui.graph.edge.GraphEdgeUi;
import org.alrania.ui.graph2d.dnd.DropStatus;

public interface GraphEdgeUi2D extends GraphEdgeUi {

    public void setStartPoint(Point2D startPoint);
    public Point2D getStartPoint();
    public void setEndPoint(Point2D endPoint);
    public Point2D getEndPoint();

    public void setDropStatus(DropStatus dropStatus);

    public void paint(Graphics2D g);
}
