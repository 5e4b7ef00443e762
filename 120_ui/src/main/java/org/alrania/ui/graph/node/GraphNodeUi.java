package org.alrania.ui.graph.node;

import java.awt.geom.Point2D;

import org.alrania.system.Disposable;
import org.alrania.ui.graph.GraphUiElement;

/**
 * The visual element for one graph node, linked to its data object through getNodeObject. It is
 * also Disposable, so its holder can release it.
 */
public interface GraphNodeUi extends GraphUiElement, Disposable {
	
	/**
	 * @return The data object associated with this node
	 */
	public Object getNodeObject();

	/**
	 * Sets the moving state of this node.
	 * @param isMoving the new moving state of this node.
	 */
	public void setMoving(boolean isMoving);
	
	/**
	 * Checks if the point is contained within the ui element.
	 * @param value The point to check for intersection with the ui element.
	 * @return A Boolean value indicating whether the point is within the ui element bounds.
	 */
	@Override
	public boolean containsPoint(Point2D value);
	
}
