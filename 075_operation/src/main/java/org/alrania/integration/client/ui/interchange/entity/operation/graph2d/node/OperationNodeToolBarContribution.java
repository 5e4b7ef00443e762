/*
 * Contract for an item on an operation node's tool bar: a component that may be null, mouse and
 * tool tip handling, and the property changes that concern it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

interface OperationNodeToolBarContribution {

	JComponent getUi();

	boolean handleMouseEvent(MouseEvent event);

	boolean isToolTipContributor(Point point);

	String getToolTipText();

	boolean isAffectedByProperty(String property);
}
