package org.alrania.integration.client.ui.entity.dependencies.graph;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.layout.AbstractGraphLayout2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graphics.RectanglePredicates;

/**
 * Static layout. All positions are computed once in the constructor from the model, and the move
 * and resize methods do nothing. A new model needs a new layout through createLayout.
 */
final class DependencyGraphLayout extends AbstractGraphLayout2D {

    private static final int HORIZONTAL_MARGIN = 100;
    private static final int VERTICAL_MARGIN = 100;

    private final DependencyGraphModel dataModel;

    private final Map<Object, Rectangle> nodeBounds = Maps.newHashMap();

    public DependencyGraphLayout(Graph2D graph, DependencyGraphModel dataModel) {
        super(graph);
        this.dataModel = dataModel;
        buildLayout(graph);
        updateEdges();
    }

    @Override
    public Rectangle getBounds(Object node) {
        return nodeBounds.get(node);
    }

    @Override
    public Object getNodeAt(Point point) {
        // Returns the first node whose bounds contain the point, or null if there is none. The map
        // is a hash map, so with overlapping bounds the winner is unspecified.
        return Iterables.getFirst(Maps.filterValues(nodeBounds, RectanglePredicates.contains(point)).keySet(), null);
    }

    @Override
    public Collection<Object> getNodesWithin(Rectangle rect) {
        return Sets.newHashSet(Maps.filterValues(nodeBounds, RectanglePredicates.intersects(rect)).keySet());
    }

    @Override
    public List<Object> getZOrder() {
        return Lists.newArrayList(dataModel.getNodes());
    }

    @Override
    public void move(Object node, Point point) {}

    @Override
    public void moveBy(Object node, Point delta) {}

    @Override
    public void moveToTop(Object node) {}

    @Override
    public void nodeSizeChanged(GraphNodeUi2D node, Dimension preferredSize) {}

    @Override
    public void resize(Object node, int w, int h) {}

    @Override
    public void resize(Object node, Dimension newSize) {}

    /*
     * Lays out the graph nodes in two columns: the nodes with an edge to the main entity on the
     * left, and the nodes with an edge from the main entity on the right. The main entity is placed
     * between the two columns, and the columns are centered vertically with it.
     */
    private void buildLayout(Graph2D graph) {
        NodeColumn left = new NodeColumn(graph, dataModel.getDependsOn());
        NodeColumn right = new NodeColumn(graph, dataModel.getRequiredBy());

        Dimension mainSize = graph.getNodeUi(dataModel.getEntity()).getMinimumSize();

        if (left.isEmpty() && right.isEmpty()) {
            // no dependencies, place a single node in the graph
            nodeBounds.put(dataModel.getEntity(), new Rectangle(HORIZONTAL_MARGIN, VERTICAL_MARGIN, mainSize.width, mainSize.height));
        } else {
            int mainX = getEntityX(left, right, mainSize.width);
            int mainY = getEntityY(left, right);

            // place the main entity between the left and right node columns
            nodeBounds.put(dataModel.getEntity(), new Rectangle(mainX, mainY - mainSize.height/2, mainSize.width, mainSize.height));
            // add the bounds of the left and right node columns
            nodeBounds.putAll(left.bounds);
            nodeBounds.putAll(right.bounds);
        }
    }

    private int getEntityX(NodeColumn left, NodeColumn right, int mainWidth) {
        int margin = 50;
        // main entity should be at least HORIZONTAL_MARGIN from the left edge, and
        // have enough space between left column and main entity
        int mainX = Math.max(left.width + margin, HORIZONTAL_MARGIN);
        // Right-column nodes already sit at x = 20, so they start 70 px to the right of the main
        // entity's right edge.
        right.shiftRight(mainX + mainWidth + margin);
        return mainX;
    }

    private int getEntityY(NodeColumn left, NodeColumn right) {
        // mainY equals max(100, half the taller column). For example, a column 300 high gives
        // mainY = 150, and any column under 200 gives mainY = 100.
        int maxHeight = Math.max(left.height / 2, right.height / 2);
        int mainY = VERTICAL_MARGIN + Math.max(0, maxHeight - VERTICAL_MARGIN);
        left.centerVertically(mainY);
        right.centerVertically(mainY);
        return mainY;
    }

    private static class NodeColumn {

        private final Map<Object, Rectangle> bounds = Maps.newHashMap();

        private final int width;
        private final int height;

        public NodeColumn(Graph2D graph, Iterable<?> objects) {
            // Nodes start at y = 20 with 20 px gaps, so height includes a trailing gap. For
            // example, two nodes 30 high land at y = 20 and 70, giving height = 120.
            int y = 20;
            int largestWidth = 0;

            // lineup the node bounds vertically, with 20 pixels margins between each other
            for (Object object : objects) {
                Dimension nodeSize = graph.getNodeUi(object).getMinimumSize();
                Rectangle nodeBounds = new Rectangle(20, y, nodeSize.width, nodeSize.height);
                bounds.put(object, nodeBounds);

                if (nodeSize.width > largestWidth) {
                    largestWidth = nodeSize.width;
                }
                y += nodeSize.height + 20;
            }

            // column bound dimensions are set to the size of the nodes it contains
            this.width = 20 + largestWidth;
            this.height = y;
        }

        public boolean isEmpty() {
            return bounds.isEmpty();
        }

        // shift all node bounds vertically, to be centered with the given Y
        public void centerVertically(final int centerY) {
            if (isEmpty()) {
                return;
            }

            // Because getEntityY makes centerY at least height / 2, this shift is never negative
            // there. The guard skips upward shifts only for other values.
            int dy = centerY - height / 2;

            if (dy > 0) {
                for (Rectangle rect : bounds.values()) {
                    rect.y += dy;
                }
            }
        }

        public void shiftRight(final int dx) {
            if (isEmpty()) {
                return;
            }

            for (Rectangle rect : bounds.values()) {
                rect.x += dx;
            }
        }
    }
}
