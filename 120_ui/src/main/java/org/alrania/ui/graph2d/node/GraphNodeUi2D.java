package org.alrania.ui.graph2d.node;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JComponent;

import org.alrania.ui.graph.node.GraphNodeUi;
import org.alrania.ui.graph2d.GraphNodeEditor;
import org.alrania.ui.graph2d.dnd.DropStatus;

/**
 * A graph node that will be rendered in a Graph2D.
 * The node may be resizable or not. 
 */
public interface GraphNodeUi2D extends GraphNodeUi {
	
	/**
	 * Return whether or not this node is resizable.
	 * 
	 * @return true if this graph node is resizable.
	 */
	boolean isResizable();
	
	/**
	 * @return The size of the node.
	 */
	Dimension getSize();
	
	/**
	 * Set the size of this node.
	 * 
	 * @param d The new size of this node.
	 */
	void setSize(Dimension d);
	
	/**
	 * @return The preferred size of this node.
	 */
	Dimension getPreferredSize();
	
	/**
	 * @return The minimum size of this node.
	 */
	Dimension getMinimumSize();
	
	/**
	 * Set the drop status of this node.
	 * @param status The new drop status.
	 * @throws NullPointerException If the status is null.
	 */
	void setDropStatus(DropStatus status);
	
	/**
	 * Get the component which should render this node during
	 * the painting process.
	 * 
	 * @param isSelected Whether or not this node is selected.
	 * @return The renderer for this UI node.
	 */
	JComponent getRenderer(boolean isSelected);
	
	/**
	 * Add a node size listener to this node for listening after
	 * size changes.
	 * 
	 * @param listener The new node size listener.
	 */
	public void addSizeListener(NodeSizeListener listener);
	
	
	/**
	 * Remove a node size listener from this node.
	 * 
	 * @param listener The listener to remove.
	 */
	public void removeSizeListener(NodeSizeListener listener);
	
	/**
	 * Offsets relative to the node. The base implementation returns the midpoints of the left,
	 * top, right and bottom sides, in that order.
	 */
	List<Point2D> getConnectionPoints();

	/**
	 * May return null. The base implementation returns null, meaning the node has no editor.
	 */
	GraphNodeEditor getEditor();
        
}
