package org.alrania.ui.graph2d;

import org.alrania.ui.graph2d.node.GraphNodeUi2D;

/**
 * Creates node UI instances for 2D graphs.
 * 
 */
public interface NodeUiFactory2D
{
	/**
	 * Creates the node UI associated with a graph node object.
	 * 
	 * @param graph 2D graph
	 * @param node graph node object
	 * 
	 * @return node UI
	 */
	GraphNodeUi2D createNodeUi( Graph2D graph, Object node );
}
