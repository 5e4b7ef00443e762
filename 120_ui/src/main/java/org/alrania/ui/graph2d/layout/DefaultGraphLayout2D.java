/*
 * Keeps a bounds rectangle and a stacking position for every node and turns moves, resizes,
 * insertions and removals into bounds changes followed by layout-change events. Bounds come first
 * from a LayoutAlgorithm and then change one node at a time through move, moveBy and resize. All
 * three put the node on top of the stacking order, which getNodeAt uses to pick the topmost hit.
 * NodeInserter places new nodes beside a given neighbour and pushes nodes on its right aside.
 * LayoutUpdater writes the changed bounds and fires the event. Expansion is switched off here:
 * collapse and expand do nothing, and both queries always return false.
 */
package org.alrania.ui.graph2d.layout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.alrania.ui.graph.layout.GraphLayoutMemento;
import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.model.NodesConnectedEvent;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.model.NodesRemovedEvent;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.RelativePosition;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graphics.RectanglePredicates;

public class DefaultGraphLayout2D extends AbstractGraphLayout2D
    implements GraphLayout2D {

  /**
   * Smallest coordinates allowed for a moved node, and where an inserted node goes when it has no
   * neighbour.
   */
  private static final int MIN_X = 5;
  private static final int MIN_Y = 5;


  private final GraphModel dataModel;

  private final Map<Object, Rectangle> nodeBounds;

  /**
   * Index 0 is the topmost node; setToLowestZOrder moves a node to index 0, so a lower index means
   * painted above.
   */
  private final LinkedList<Object> zOrder;


  public DefaultGraphLayout2D(Graph2D graph) {
    super(graph);
    dataModel = graph.getModel();
    nodeBounds = Maps.newHashMap();
    zOrder = new LinkedList<>();
    setInitialZOrder();
  }


  /**
   * putAll merges the algorithm's result into the bounds, so nodes it leaves out keep their
   * earlier bounds.
   */
  public void doInitialLayout(LayoutAlgorithm algo) {
    nodeBounds.putAll(algo.doLayout());
    updateEdges();
    fireLayoutChanged();
  }

  /**
   * Returns -1 for a node not in the stacking order.
   */
  public int getZOrder(Object node) {
    return zOrder.indexOf(node);
  }

  @Override
  public List<Object> getZOrder() {
    return new ArrayList<>(zOrder);
  }

  @Override
  public void moveToTop(Object node) {
    // Index 0 is already on top and -1 is unknown, so only nodes below the top are moved, and only
    // they fire an event.
    if (getZOrder(node) > 0) {
      setToLowestZOrder(node);
      fireZOrderChanged();
    }
  }

  /**
   * Collapse and expand are no-ops here, so the base class's state and listeners are never used by
   * this layout.
   */
  @Override
  public void collapse(Object node) {}

  @Override
  public void expand(Object node) {}

  @Override
  public boolean isCollapsed(Object node) {
    return false;
  }

  @Override
  public boolean isExpanded(Object node) {
    return false;
  }

  private void setInitialZOrder() {
    // addFirst reverses the model order, so the last model node starts on top.
    for (Object node : dataModel.getNodes()) {
      zOrder.addFirst(node);
    }
  }

  private void setToLowestZOrder(Object node) {
    zOrder.remove(node);
    zOrder.addFirst(node);
  }

  @Override
  public Rectangle getBounds(Object node) {
    return nodeBounds.get(node);
  }

  @Override
  public Object getNodeAt(Point point) {
    // All nodes whose bounds contain the point are collected, and the one with the lowest z-index,
    // the topmost, is returned; null means no node is under the point.
    Map<Object, Rectangle> matching = Maps.filterValues(nodeBounds, RectanglePredicates.contains(point));
    List<Object> nodes = Lists.newArrayList(matching.keySet());
    if (nodes.isEmpty()) {
      return null;
    }
    if (nodes.size() > 1) {
      Collections.sort(nodes, new Comparator<Object>() {
        @Override
        public int compare(Object left, Object right) {
          return getZOrder(left) - getZOrder(right);
        }
      });
    }
    return nodes.get(0);
  }

  @Override
  public Collection<Object> getNodesWithin(Rectangle rect) {
    // Returns every node whose bounds intersect the rectangle, in no set order and with no
    // stacking check.
    Map<Object, Rectangle> matching = Maps.filterValues(nodeBounds, RectanglePredicates.intersects(rect));
    return Lists.newArrayList(matching.keySet());
  }

  @Override
  public void move(Object node, Point loc) {
    // A node with no bounds yet is ignored.
    Rectangle oldBounds = nodeBounds.get(node);
    if (oldBounds != null) {
      moveNodeImpl(node, oldBounds, loc);
    }
  }

  private void moveNodeImpl(Object node, Rectangle oldBounds, Point loc) {
    // The caller's Point is clamped in place, so a request for (-10, 3) moves the node to (5, 5)
    // and the caller's object now holds (5, 5).
    loc.x = Math.max(loc.x, MIN_X);
    loc.y = Math.max(loc.y, MIN_Y);
    // Moving to the current location changes neither bounds nor stacking order and fires nothing.
    if (!oldBounds.getLocation().equals(loc)) {
      Rectangle oldNodeBounds = new Rectangle(oldBounds);
      Rectangle newNodeBounds = new Rectangle(oldBounds);
      newNodeBounds.setLocation(loc);

      // A moved node goes on top.
      setToLowestZOrder(node);

      new LayoutUpdater(node, oldNodeBounds, newNodeBounds).update();
    }
  }

  @Override
  public void moveBy(Object node, Point by) {
    Rectangle oldBounds = nodeBounds.get(node);
    if (oldBounds != null) {
      // The target is old location plus offset, so at (20, 30) an offset of (-40, 0) gives (-20,
      // 30), which moveNodeImpl clamps to (5, 30).
      moveNodeImpl(node, oldBounds, new Point(oldBounds.x + by.x, oldBounds.y + by.y));
    }
  }

  @Override
  public void resize(Object node, int byWidth, int byHeight) {
    // A zero change returns before the node UI is even looked up.
    if (byWidth == 0 && byHeight == 0) {
      return;
    }
    GraphNodeUi2D nodeUi = getGraph().getNodeUi(node);
    if (!nodeUi.isResizable()) {
      throw new IllegalArgumentException("node is not resizable");
    }
    Dimension oldSize = nodeUi.getSize();
    // New size is the UI's current size plus the deltas, for example 100x60 with (20, -10) giving
    // 120x50.
    Dimension newSize = new Dimension(oldSize.width + byWidth, oldSize.height + byHeight);
    resizeImpl(node, nodeUi, oldSize, newSize);
  }

  @Override
  public void resize(Object node, Dimension newSize) {
    GraphNodeUi2D nodeUi = getGraph().getNodeUi(node);
    if (!nodeUi.isResizable()) {
      throw new IllegalArgumentException("node is not resizable");
    }
    resizeImpl(node, nodeUi, nodeUi.getSize(), newSize);
  }

  private void resizeImpl(
      Object node, GraphNodeUi2D nodeUi, Dimension oldSize, Dimension newSize) {
    Dimension minSize = nodeUi.getMinimumSize();
    // The requested size is raised to the UI's minimum in place; a request that clamps back to the
    // old size changes nothing.
    newSize.width = Math.max(newSize.width, minSize.width);
    newSize.height = Math.max(newSize.height, minSize.height);
    if (!oldSize.equals(newSize)) {
      Rectangle oldNodeBounds = nodeBounds.get(node);
      Rectangle newNodeBounds = new Rectangle(oldNodeBounds.getLocation(), newSize);
      List<Object> nodes = new ArrayList<>();
      nodes.add(node);
      setToLowestZOrder(node);
      // Growing in either direction goes through LayoutUpdater; a pure shrink writes the bounds
      // directly and fires for the one node.
      if (isLayoutUpdateNeededAfterResize(oldNodeBounds.getSize(), newNodeBounds.getSize())) {
        new LayoutUpdater(node, oldNodeBounds, newNodeBounds).update();
      } else {
        nodeBounds.put(node, newNodeBounds);
        fireLayoutChanged(node);
      }
    }
  }

  private boolean isLayoutUpdateNeededAfterResize(Dimension oldSize, Dimension newSize) {
    // recalculate only if the width or the height grows
    return newSize.width > oldSize.width || newSize.height > oldSize.height;
  }

  @Override
  public GraphLayoutMemento getMemento() {
    return null;
  }

  @Override
  public void nodesInserted(NodesInsertedEvent event) {
    new NodeInserter(event).insert();
  }

  @Override
  public void nodesRemoved(NodesRemovedEvent ev) {
    // The base class drops expansion state first; bounds and stacking entries follow, and one
    // event lists every removed node.
    super.nodesRemoved(ev);

    // update layout
    List<Object> updated = new ArrayList<>();
    for (Object node : ev.getRemoved()) {
      nodeBounds.remove(node);
      zOrder.remove(node);
      updated.add(node);
    }
    fireLayoutChanged(updated);
  }

  @Override
  public void dataModelChanged(GraphModelEvent e) {}

  @Override
  public void nodesConnected(NodesConnectedEvent e) {}

  @Override
  public void nodeSizeChanged(GraphNodeUi2D ui, Dimension newSize) {}


  /**
   * Places the nodes of one insertion event in a row to the right of the before-node, with each
   * node vertically between the before-node and the after-node. Nodes already on that right-hand
   * side are moved right by the total width the new nodes take up.
   */
  private final class NodeInserter {
    private final NodesInsertedEvent event;
    private final Rectangle startBounds;
    private final Rectangle endBounds;

    private Map<Object, Rectangle> nodesToShift;
    private int shift;


    public NodeInserter(NodesInsertedEvent event) {
      this.event = event;
      startBounds = nodeBounds.get(event.getBefore());
      endBounds = nodeBounds.get(event.getAfter());
      // Nodes to move are picked in the constructor, before any new node has bounds, so the
      // inserted nodes themselves are never moved.
      getNodesToShift();
    }

    public void insert() {
      Rectangle bounds = startBounds;
      List<Object> inserted = event.getInserted();
      // The count of nodes still to place, including the current one, divides the remaining
      // vertical distance in getY and never reaches zero inside the loop.
      int remaining = inserted.size();
      for (Object node : inserted) {
        zOrder.addFirst(node);
        // Each node is placed after the previous new node, not after the before-node, so the row
        // grows rightward.
        bounds = applyNewBounds(node, bounds, remaining);
        remaining--;
      }
      shiftNodes();
      fireLayoutChanged();
    }

    private Rectangle applyNewBounds(Object node, Rectangle startBounds, int remaining) {
      Dimension size = getGraph().getNodeUi(node).getSize();
      int x = getX(startBounds);
      int y = getY(startBounds, endBounds, size, remaining);
      Rectangle newBounds = new Rectangle(x, y, size.width, size.height);
      // shift gathers gap plus width per node: after the before-node at x=10 with width 40, a
      // 30-wide node lands at x=100 and shift becomes 80.
      shift += size.width;
      nodeBounds.put(node, newBounds);
      return newBounds;
    }

    private void getNodesToShift() {
      nodesToShift = Maps.newIdentityHashMap();
      for (Map.Entry<Object, Rectangle> entry : nodeBounds.entrySet()) {
        Object node = entry.getKey();
        Rectangle bounds = entry.getValue();
        // With no before-node, every existing node is moved; otherwise only those for which
        // RelativePosition.RIGHT holds against the before-node's bounds.
        if (startBounds == null || RelativePosition.RIGHT.isTrue(bounds, startBounds)) {
          // Copies are stored, so the shift in shiftNodes changes the copies and then replaces the
          // map entries rather than changing the old rectangles.
          nodesToShift.put(node, new Rectangle(bounds));
        }
      }
    }

    private void shiftNodes() {
      for (Map.Entry<Object, Rectangle> entry : nodesToShift.entrySet()) {
        entry.getValue().x += shift;
        nodeBounds.put(entry.getKey(), entry.getValue());
      }
    }

    private int getX(Rectangle start) {
      if (start != null) {
        // Fixed horizontal gap between a placed node and the next one.
        int gap = 50;
        shift += gap;
        return start.x + start.width + gap;
      } else {
        shift += MIN_X;
        return MIN_X;
      }
    }

    private int getY(Rectangle start, Rectangle end, Dimension size, int remaining) {
      if (start == null && end == null) {
        return MIN_Y;
      }
      int midY = 0;
      if (start != null && end != null) {
        int startMid = getMidY(start);
        int endMid = getMidY(end);
        // With a before-node centre at 100, an after-node centre at 200 and two nodes left, the
        // first centre is 150; the next starts from 150 with one left and gets 200, matching the
        // after-node.
        int diff = (endMid - startMid) / remaining;
        midY = startMid + diff;
      } else if (start != null) {
        midY = getMidY(start);
      } else if (end != null) {
        midY = getMidY(end);
      }
      // Converts the chosen centre line into a top edge for a node of this height.
      return midY - size.height / 2;
    }

    private int getMidY(Rectangle bounds) {
      return bounds.y + bounds.height / 2;
    }
  }

  /**
   * Writes a set of new bounds in one step and fires one event listing every changed node.
   */
  private final class LayoutUpdater {
    private final Map<Object, Rectangle> affectedNodes;

    private boolean veto;

    public LayoutUpdater(Object node, Rectangle oldNodeBounds, Rectangle newNodeBounds) {
      // Callers only build one after confirming the bounds differ.
      assert !oldNodeBounds.equals(newNodeBounds);
      affectedNodes = Maps.newIdentityHashMap();
      affectedNodes.put(node, newNodeBounds);
    }

    public void update() {
      if (!veto) {
        apply();
      }
    }

    /**
     * Each affected node's bounds are replaced, then a single fireLayoutChanged recomputes edges
     * and notifies listeners.
     */
    private void apply() {
      assert !veto : "The layout change has been vetoed, and should not be applied";
      List<Object> changed = new ArrayList<>();
      for (Map.Entry<Object, Rectangle> entry : affectedNodes.entrySet()) {
        nodeBounds.put(entry.getKey(), entry.getValue());
        changed.add(entry.getKey());
      }
      fireLayoutChanged(changed);
    }
  }
}
