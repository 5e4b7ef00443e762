package org.alrania.ui.graph2d.node;

import java.awt.Dimension;
import java.util.EventListener;

/**
 * The node size listener will be notified of node size changes.
 */
public interface NodeSizeListener extends EventListener {

	/**
	 * The node size has changed.
	 * 
	 * @param node The node that changed size.
	 * @param newSize The new size of the node.
	 */
	void nodeSizeChanged(GraphNodeUi2D node, Dimension newSize); 
}
