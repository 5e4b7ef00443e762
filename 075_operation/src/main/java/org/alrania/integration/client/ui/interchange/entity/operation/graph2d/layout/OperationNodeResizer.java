package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.DimensionUtils;

class OperationNodeResizer {

	private final OperationGraphLayout layout;
	private final OperationWrapperNode opNode;
	private final Rectangle opNodeBounds;
	private final Collection<? extends Rectangle> activityNodeBounds;

	OperationNodeResizer(OperationGraphLayout layout, OperationWrapperNode opNode,
			Rectangle opNodeBounds, Collection<? extends Rectangle> activityNodeBounds) {
		this.layout = layout;
		this.opNode = opNode;
		this.opNodeBounds = opNodeBounds;
		this.activityNodeBounds = activityNodeBounds;
	}

	/**
	 * Sets the render size of the operation node frame required to contain all
	 * activity nodes. The size must be at least the minimum size of the
	 * operation node.
	 * 
	 * <p>
	 * Note: This method MAY modify the positions of the activity nodes.
	 * 
	 * @param size
	 *            the natural size of the operation frame required to contain
	 *            all activity nodes in their current layout.
	 */
	void resize(Dimension size) {
		Dimension minimumSize = layout.getGraph().getNodeUi(opNode).getMinimumSize();
		// The frame never becomes smaller than the minimum size of the node's UI.
		size = DimensionUtils.max(size, minimumSize);

		// Must run before setSize, because the checks can grow size in place.
		forceActivityNodesWithinOpNode(size);
		opNodeBounds.setSize(size);
		layout.fireLayoutChanged(opNode);
	}

	/*
	 * Check all activity nodes whether they are within the size of the op node.
	 * An activity node extending past the right or bottom boundary is shifted
	 * left or up. If that would move it past the left or top boundary, the
	 * size is increased by the overflow instead and no further checks are done
	 * in that direction.
	 */
	private void forceActivityNodesWithinOpNode(Dimension size) {
		boolean checkX = true;
		boolean checkY = true;
		for (Rectangle bounds : activityNodeBounds) {
			if (checkX) {
				checkX = checkX(size, bounds);
			}
			if (checkY) {
				checkY = checkY(size, bounds);
			}
			if (!checkX && !checkY) {
				return;
			}
		}
	}

	private boolean checkY(Dimension size, Rectangle activityBounds) {
		// Keeps a 30 pixel margin to the bottom edge. Example: y=200, height=50, frame height 250
		// gives dy=30, so the node moves up to y=170.
		int dy = activityBounds.y + activityBounds.height - size.height + 30;
		if (dy > 0) {
			activityBounds.y -= dy;
			if (activityBounds.y < 0) {
				// Shifting up would pass the top edge, so the frame grows by dy and the node is
				// placed 30 pixels from the top.
				size.height += dy;
				activityBounds.y = 30;
				return false;
			}
		}
		return true;
	}

	private boolean checkX(Dimension size, Rectangle activityBounds) {
		// Keeps the same 30 pixel margin to the right edge as checkY keeps to the bottom.
		int dx = activityBounds.x + activityBounds.width - size.width + 30;
		if (dx > 0) {
			activityBounds.x -= dx;
			if (activityBounds.x < 0) {
				size.width += dx;
				activityBounds.x = 30;
				return false;
			}
		}
		return true;
	}
}
