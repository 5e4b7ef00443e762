/*
 * Tracks per-node expansion state, notifies expansion listeners, and keeps edge endpoints in step
 * with node bounds for 2D graph layouts. Subclasses supply getBounds; updateEdges reads those
 * bounds and each node UI's connection points to place every edge UI's start and end points. Each
 * fireLayoutChanged variant recomputes all edges before passing the event on, so listeners always
 * see edge positions that match the new bounds. collapse and expand notify listeners first and
 * then call a subclass hook.
 */
package org.alrania.ui.graph2d.layout;

import static org.alrania.ui.graph.model.NodeExpansionState.COLLAPSED;
import static org.alrania.ui.graph.model.NodeExpansionState.EXPANDED;

import com.google.common.collect.Maps;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.layout.AbstractGraphLayout;
import org.alrania.ui.graph.layout.GraphLayoutMemento;
import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.model.NodeExpansionState;
import org.alrania.ui.graph.model.NodesConnectedEvent;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.model.NodesRemovedEvent;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.edge.GraphEdgeUi2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graphics.LineUtils;
import org.alrania.ui.graphics.PointUtils;

public abstract class AbstractGraphLayout2D extends AbstractGraphLayout
    implements GraphLayout2D {

  private final Graph2D graph;

  /**
   * A node with no entry maps to null, so isCollapsed and isExpanded both return false for it.
   */
  private final Map<Object, NodeExpansionState> expansionState;

  /**
   * A copy-on-write list lets a listener add or remove listeners while an event is being fired
   * without breaking the loop.
   */
  private final List<NodeExpansionListener> expansionListeners;


  protected AbstractGraphLayout2D(Graph2D graph) {
    this.graph = graph;
    this.expansionListeners = new CopyOnWriteArrayList<>();

    expansionState = Maps.newHashMap();
  }

  @Override
  public void collapse(Object node) {
    // Repeat calls with the same state do nothing, so listeners and the hook fire only on a real
    // change; listeners run before nodeWasCollapsed.
    if (expansionState.get(node) != COLLAPSED) {
      expansionState.put(node, COLLAPSED);
      fireNodeCollapsed(node);
      nodeWasCollapsed(node);
    }
  }

  /**
   * Subclass hook run after listeners have been told of the collapse.
   */
  protected void nodeWasCollapsed(Object node) {}

  protected final NodeExpansionState getExpansionState(Object node) {
    return expansionState.get(node);
  }

  @Override
  public void expand(Object node) {
    if (expansionState.get(node) != EXPANDED) {
      expansionState.put(node, EXPANDED);
      fireNodeExpanded(node);
      nodeWasExpanded(node);
    }
  }

  /**
   * Subclass hook run after listeners have been told of the expansion.
   */
  protected void nodeWasExpanded(Object node) {}

  @Override
  public boolean isCollapsed(Object node) {
    return expansionState.get(node) == COLLAPSED;
  }

  @Override
  public boolean isExpanded(Object node) {
    return expansionState.get(node) == EXPANDED;
  }

  /**
   * Changes the state without firing events or calling the hooks.
   */
  protected final void setExpansionState(Object node, NodeExpansionState state) {
    expansionState.put(node, state);
  }

  @Override
  public boolean shouldBePainted(GraphEdge edge) {
    return true;
  }

  @Override
  public final void addNodeExpansionListener(NodeExpansionListener listener) {
    expansionListeners.add(listener);
  }

  @Override
  public final void removeNodeExpansionListener(NodeExpansionListener listener) {
    expansionListeners.remove(listener);
  }

  @Override
  public void dataModelChanged(GraphModelEvent e) {}

  @Override
  public GraphLayoutMemento getMemento() {
    return null;
  }

  @Override
  public void nodesConnected(NodesConnectedEvent e) {}

  @Override
  public void nodesInserted(NodesInsertedEvent ev) {}

  @Override
  public void nodesRemoved(NodesRemovedEvent ev) {
    // Removed nodes lose their expansion entries, so a node re-added later starts with no state.
    for (Object node : ev.getRemoved()) {
      expansionState.remove(node);
    }
  }

  protected Graph2D getGraph() {
    return graph;
  }

  @Override
  protected void fireLayoutChanged() {
    // Edges are moved first so listeners repainting on this event see edges that match the new
    // bounds.
    preLayoutChangeEvent();
    super.fireLayoutChanged();
  }

  @Override
  protected void fireLayoutChanged(Object node) {
    preLayoutChangeEvent();
    super.fireLayoutChanged(node);
  }

  @Override
  protected void fireLayoutChanged(List nodes) {
    preLayoutChangeEvent();
    super.fireLayoutChanged(nodes);
  }

  private void preLayoutChangeEvent() {
    updateEdges();
  }

  /**
   * Walks every edge in the graph model, not only edges touching changed nodes.
   */
  protected final void updateEdges() {
    for (GraphEdge edge : graph.getModel().getEdges()) {
      updateEdge(edge);
    }
  }

  protected final void updateEdge(GraphEdge edge) {
    // A null line means a node has no UI or no bounds yet; the edge UI is then left as it was.
    Line2D points = getLinkPoints(edge.from(), edge.to());
    if (points != null) {
      GraphEdgeUi2D edgeUi = graph.getEdgeUi(edge);
      if (edgeUi == null) {
        return;
      }
      edgeUi.setStartPoint(points.getP1());
      edgeUi.setEndPoint(points.getP2());
    }
  }

  protected void fireNodeCollapsed(Object node) {
    NodeCollapsedEvent ev = new NodeCollapsedEvent(this, node);
    for (NodeExpansionListener listener : expansionListeners) {
      listener.nodeCollapsed(ev);
    }
  }

  protected void fireNodeExpanded(Object node) {
    // Passing null members makes NodeExpandedEvent carry an empty member list.
    fireNodeExpanded(node, null);
  }

  protected void fireNodeExpanded(Object node, List<? extends Object> members) {
    NodeExpandedEvent ev = new NodeExpandedEvent(this, node, members);
    for (NodeExpansionListener listener : expansionListeners) {
      listener.nodeExpanded(ev);
    }
  }

  /**
   * Builds one candidate line for every pair of points, so 4 points on each side give 16
   * candidates, and keeps those that cross neither rectangle; empty input gives an empty result.
   */
  private Collection<? extends Line2D> getNonCrossoverEdges(
      Rectangle rect1, Collection<? extends Point2D> pnts1,
      Rectangle rect2, Collection<? extends Point2D> pnts2) {
    List<Line2D> result = new ArrayList<>();
    for (Point2D p1 : pnts1) {
      for (Point2D p2 : pnts2) {
        Line2D line = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        if (!(rect1.intersectsLine(line) || rect2.intersectsLine(line))) {
          result.add(line);
        }
      }
    }
    return result;
  }

  /**
   * Picks the shortest line between the two nodes' connection points that crosses neither node's
   * body, falling back to the closest pair of points when every line crosses one of them.
   */
  private Line2D getLinkPoints(Object nodeFrom, Object nodeTo) {
    GraphNodeUi2D uiFrom = graph.getNodeUi(nodeFrom);
    GraphNodeUi2D uiTo = graph.getNodeUi(nodeTo);
    if (uiFrom == null || uiTo == null) {
      return null;
    }
    List<Point2D> uiFromPoints = uiFrom.getConnectionPoints();
    List<Point2D> uiToPoints = uiTo.getConnectionPoints();
    Rectangle nodeFromBounds = getBounds(nodeFrom);
    Rectangle nodeToBounds = getBounds(nodeTo);
    if (nodeFromBounds == null || nodeToBounds == null) {
      return null;
    }
    // Bounds shrink by one pixel on every side, so (10,20,100,40) becomes (11,21,98,38); a line
    // that only starts on a node's border does not count as crossing it.
    Rectangle extendedNodeFromBounds =
        new Rectangle(
            (int) nodeFromBounds.getX() + 1,
            (int) nodeFromBounds.getY() + 1,
            (int) nodeFromBounds.getWidth() - 2,
            (int) nodeFromBounds.getHeight() - 2);
    Rectangle extendedNodeToBounds =
        new Rectangle(
            (int) nodeToBounds.getX() + 1,
            (int) nodeToBounds.getY() + 1,
            (int) nodeToBounds.getWidth() - 2,
            (int) nodeToBounds.getHeight() - 2);
    // TranslateConnectionPoints relative to bounds
    Set<Point2D> pnts1 =
        PointUtils.translatePoints(uiFromPoints, new Point(nodeFromBounds.x, nodeFromBounds.y));
    Set<Point2D> pnts2 =
        PointUtils.translatePoints(uiToPoints, new Point(nodeToBounds.x, nodeToBounds.y));
    // find edge that does NOT cros bounds of either node
    Collection<? extends Line2D> nonCrossOverEdges =
        getNonCrossoverEdges(extendedNodeFromBounds, pnts1, extendedNodeToBounds, pnts2);
    if (nonCrossOverEdges.isEmpty()) {
      // With no crossing-free line, the result comes from PointUtils.getMinimumDistance over both
      // point sets.
      return PointUtils.getMinimumDistance(pnts1, pnts2);
    }
    return LineUtils.findShortest(nonCrossOverEdges);
  }
}
