/*
 * Places operation and e-mail nodes for the initial layout by walking outgoing routes from the
 * model's start node. Each call to processNodes positions a row of sibling nodes, then, sibling by
 * sibling, gathers each one's not-yet-placed targets and recurses to place them as a row under
 * that sibling. Positions are written straight into the layout objects and rectangles of the two
 * maps passed in, and a visited set keeps cycles and nodes reached twice from being moved again.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Sets;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphEdgeOrder;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphModel;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;

/**
 * Positions the operation nodes and the e-mail nodes for the initial layout.
 * <p>
 * Nodes reached from the same parent are placed side by side in a row below
 * that parent.
 */
class InitialLayoutPositioner {
	
	private static final Comparator<GraphEdge> ROUTE_ORDER = new GraphEdgeOrder(
			RouteType.SCRIPTED,
			RouteType.SUCCESS,
			RouteType.FAILURE,
			RouteType.SIBLING
		);

	private final OperationGraphModel model;
	
	private final Map<OperationWrapperNode, OperationNodeLayout> opNodeLayouts;

	private final Map<EmailWrapperNode, Rectangle> emailNodeBounds;

	private final Set<Object> processedNodes;

	InitialLayoutPositioner(OperationGraphModel model,
			Map<OperationWrapperNode, OperationNodeLayout> opNodeLayouts,
			Map<EmailWrapperNode, Rectangle> emailNodeBounds) {
		this.model = model;
		this.opNodeLayouts = opNodeLayouts;
		this.emailNodeBounds = emailNodeBounds;
		this.processedNodes = new HashSet<Object>();
	}
	
	void adjustLayout() {
		// Cleared so that a repeated call lays out every node again.
		processedNodes.clear();
		// The start node has no parent, so layoutNode puts it at (10, 10).
		processNodes(Collections.singletonList(model.getStartNode()), null);
	}

	private void processNodes(Iterable<? extends AbstractGraphNode> nodes, Rectangle parentBounds) {
		Rectangle lastBounds = null;
		for (AbstractGraphNode node : nodes) {
			processedNodes.add(node);
			lastBounds = layoutNode(node, parentBounds, lastBounds);
		}
		for (AbstractGraphNode node : nodes) {
			Set<AbstractGraphNode> nextNodes = Sets.newLinkedHashSet();
			// Targets are taken in route order; the linked set drops duplicates while keeping that
			// order.
			for (GraphEdge route : getOutgoingRoutes(node)) {
				// Checked when collecting, not when placing, so a node already placed under an
				// earlier sibling is skipped.
				if (!processedNodes.contains(route.to())) {
					nextNodes.add((AbstractGraphNode) route.to());
				}
			}
			if (!nextNodes.isEmpty()) {
				processNodes(nextNodes, getBoundsFor(node));
			}
		}
	}

	private Rectangle getBoundsFor(AbstractGraphNode node) {
		if (node instanceof OperationWrapperNode) {
			// Every operation node reached must have an entry in opNodeLayouts, or this throws
			// NullPointerException.
			return opNodeLayouts.get(node).getOperationNodeBounds();
		} else if (node instanceof EmailWrapperNode) {
			return emailNodeBounds.get(node);
		} else {
			throw new RuntimeException("Unexpected node type: " + node);
		}
	}

	private Rectangle layoutNode(AbstractGraphNode node, Rectangle parentBounds, Rectangle previousBounds) {
		int x;
		int y;
		if (parentBounds == null) {
			x = 10;
			y = 10;
		} else {
			// Worked example: a parent at x 10, y 10 with height 40 puts the first child at x 60,
			// y 100; if that child is 120 wide, the next sibling gets x 230 at the same y.
			if (previousBounds != null) {
				x = previousBounds.x + previousBounds.width;
			} else {
				x = parentBounds.x;
			}
			x += 50;
			y = parentBounds.y + parentBounds.height + 50;
		}
		
		Point location = new Point(x, y);
		if (node instanceof OperationWrapperNode) {
			OperationNodeLayout layout = opNodeLayouts.get(node);
			layout.setOperationNodeLocation(location);
			return layout.getOperationNodeBounds();
		} else if (node instanceof EmailWrapperNode) {
			Rectangle bounds = emailNodeBounds.get(node);
			bounds.setLocation(location);
			return bounds;
		} else {
			throw new RuntimeException("Unexpected node type: " + node);
		}
	}

	private Iterable<? extends GraphEdge> getOutgoingRoutes(AbstractGraphNode node) {
		List<? extends GraphEdge> routes = node.getOutgoingRoutes();
		// Sorts the list returned by the node in place, by the route types given to ROUTE_ORDER.
		Collections.sort(routes, ROUTE_ORDER);
		return routes;
	}
}
