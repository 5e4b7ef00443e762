/*
 * Lays nodes out in one horizontal row in model order, each at its preferred size and centred
 * vertically on startY. Each node starts horizontalGap pixels after the right edge of the one
 * before. With the defaults, an 80x40 node first in the row sits at (50, 80) and the next starts
 * at x=180.
 */
package org.alrania.ui.graph2d.layout;

import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;

public class StraightLineLayoutAlgorithm
    implements LayoutAlgorithm {

  private final Graph2D graph;
  private final GraphModel model;

  private final int startX;
  private final int startY;
  private final int horizontalGap;


  public StraightLineLayoutAlgorithm(Graph2D graph, GraphModel model) {
    this(graph, model, 50, 100, 50);
  }

  public StraightLineLayoutAlgorithm(
      Graph2D graph, GraphModel model, int startX, int startY, int horizontalGap) {
    this.graph = graph;
    this.model = model;
    this.startX = startX;
    this.startY = startY;
    this.horizontalGap = horizontalGap;
  }


  @Override
  public Map<Object, Rectangle> doLayout() {
    // An identity map keys nodes by reference, so two nodes that are equal but distinct objects
    // each keep their own bounds.
    Map<Object, Rectangle> nodeBounds = Maps.newIdentityHashMap();
    int currentX = startX;
    for (Object node : model.getNodes()) {
      GraphNodeUi2D ui = graph.getNodeUi(node);
      Dimension preferredSize = ui.getPreferredSize();
      // Halving the height puts the node's vertical centre on startY; odd heights round down,
      // putting the centre half a pixel lower.
      int currentY = startY - preferredSize.height / 2;
      Rectangle bounds = new Rectangle(new Point(currentX, currentY), preferredSize);
      nodeBounds.put(node, bounds);
      currentX += bounds.width + horizontalGap;
    }
    return nodeBounds;
  }

}
