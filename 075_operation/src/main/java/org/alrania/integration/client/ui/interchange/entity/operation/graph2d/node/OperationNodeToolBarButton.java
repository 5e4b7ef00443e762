/*
 * Base class for buttons on an operation node's tool bar. The node UI forwards mouse events and
 * tool tip queries here. While the subclass reports itself active, the button is exposed and a
 * click inside its bounds calls doClick; otherwise getUi returns null and events pass through.
 * Subclasses register the names of the properties whose changes affect them.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.collect.Sets;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.integration.data.entity.Operation;

abstract class OperationNodeToolBarButton implements OperationNodeToolBarContribution {

	private final AbstractOperationNodeUi nodeUi;

	private final JButton button;

	private final Set<String> properties;

	protected OperationNodeToolBarButton(AbstractOperationNodeUi nodeUi) {
		this.nodeUi = nodeUi;
		properties = Sets.newHashSet();
		// createButton runs here, before any subclass fields are assigned.
		button = createButton();
	}

	protected abstract JButton createButton();

	protected abstract void doClick();

	protected final OperationWrapperNode getNode() {
		return nodeUi.getNodeObject();
	}

	protected final Operation getOperation() {
		return getNode().getDataObject().getActivity();
	}

	protected final JButton getButton() {
		return button;
	}

	protected final AbstractOperationNodeUi getNodeUi() {
		return nodeUi;
	}

	protected final void addProperty(String property) {
		properties.add(property);
	}

	protected boolean isActive() {
		return true;
	}

	@Override
	public JComponent getUi() {
		return isActive() ? button : null;
	}

	@Override
	public boolean handleMouseEvent(MouseEvent event) {
		final Point point = event.getPoint();
		// Compares the event point with the button bounds in its parent's coordinates; true tells
		// the caller the event was consumed.
		if (isActive() && button.getBounds().contains(point)) {
			doClick();
			return true;
		}
		return false;
	}

	@Override
	public boolean isToolTipContributor(Point point) {
		if (!isActive()) {
			return false;
		}
		// Copies the point before translating it so the caller's Point is not changed, then shifts
		// it into button-local coordinates for contains. For example, the point (30,10) with the
		// button at (24,4) becomes (6,6).
		point = new Point(point);
		point.translate(-button.getX(), -button.getY());
		return button.contains(point);
	}

	@Override
	public boolean isAffectedByProperty(String property) {
		return properties.contains(property);
	}
}
