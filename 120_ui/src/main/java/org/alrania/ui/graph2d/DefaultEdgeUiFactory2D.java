/*
 * Builds the interface for every graph edge as a LineSegmentGraphEdgeUi tied to the given graph
 * and edge.
 */
package org.alrania.ui.graph2d;

import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph2d.edge.GraphEdgeUi2D;
import org.alrania.ui.graph2d.edge.LineSegmentGraphEdgeUi;

public class DefaultEdgeUiFactory2D implements EdgeUiFactory2D {

	@Override
	public GraphEdgeUi2D createUi(Graph2D graph, GraphEdge edge) {
		return new LineSegmentGraphEdgeUi(graph, edge);
	}
}
