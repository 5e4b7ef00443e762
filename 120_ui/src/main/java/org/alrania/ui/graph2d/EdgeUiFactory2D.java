/*
 * Contract for building the 2D interface of one graph edge.
 */
package org.alrania.ui.graph2d;

import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph2d.edge.GraphEdgeUi2D;

public interface EdgeUiFactory2D {

	GraphEdgeUi2D createUi(Graph2D graph, GraphEdge edge);
	
}
