package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphModel;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.layout.LayoutAlgorithm;

/**
 * Simple layout algorithm that places the nodes on one horizontal line from
 * left to right, starting at the start X coordinate, vertically centered on
 * the start Y coordinate and separated by the horizontal gap (all given in the
 * constructor of this class).
 */
public final class StraightLineOperationLayout implements LayoutAlgorithm {

	private final Graph2D graph;
	private final OperationGraphModel model;
	private final int startX;
	private final int startY;
	private final int horizontalGap;

	public StraightLineOperationLayout(Graph2D graph, OperationGraphModel model) {
		// Defaults: the first node starts at x=50, nodes are centred on y=100, and there is a 50
		// pixel gap between nodes.
		this(graph, model, 50, 100, 50);
	}

	public StraightLineOperationLayout(Graph2D graph, OperationGraphModel model, int startX,
			int startY, int horizontalGap) {
		this.graph = graph;
		this.model = model;

		this.startX = startX;
		this.startY = startY;
		this.horizontalGap = horizontalGap;
	}

	@Override
	public Map<Object, Rectangle> doLayout() {
		// Identity map, so nodes are keyed by reference rather than by equals.
		Map<Object, Rectangle> bounds = Maps.newIdentityHashMap();

		int x = startX;

		for (Object node : model.getNodes()) {
			Dimension size = graph.getNodeUi(node).getPreferredSize();

			// Centres each node on startY. Example: height 40 with startY 100 gives y=80.
			int y = startY - size.height / 2;

			Rectangle nodeBounds = new Rectangle(new Point(x, y), size);
			bounds.put(node, nodeBounds);

			// Example: with startX 50, a first node 80 wide and gap 50, the next node starts at
			// x=180.
			x += nodeBounds.width + horizontalGap;
		}

		return bounds;
	}
}
