package org.alrania.ui.graph2d.layout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;

import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.layout.GraphLayout;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

/**
 * Layout of a Graph2D: node bounds, hit testing, moving, resizing, z-order and group expansion.
 */
public interface GraphLayout2D
    extends GraphLayout {

  Object getNodeAt(Point p);

  Collection<Object> getNodesWithin(Rectangle rect);

  Rectangle getBounds(Object node);


  /**
   * Changes the size by deltas, unlike the overload that takes an absolute size.
   */
  void resize(Object node, int byX, int byY);

  void resize(Object node, Dimension size);

  void move(Object node, Point location);

  void moveBy(Object node, Point by);

  void moveToTop(Object node);


  List<Object> getZOrder();

  /**
   * Returns whether or not an Edge should be painted.
   *
   * @param edge     Edge to determine if it should be painted or not
   * @return    True if the Edge should be painted; otherwise false
   */
  boolean shouldBePainted(GraphEdge edge);

  /**
   * Receives a node UI together with its new size.
   */
  void nodeSizeChanged(GraphNodeUi2D nodeUi, Dimension newSize);


  boolean isExpanded(Object node);

  boolean isCollapsed(Object node);

  void expand(Object node);

  void collapse(Object node);


  void addNodeExpansionListener(NodeExpansionListener listener);

  void removeNodeExpansionListener(NodeExpansionListener listener);

}
