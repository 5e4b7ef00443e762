package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.JPopupMenu;

/**
 * Provides the popup menus shown by the tool bar contributions
 * of an operation node, such as the schedule menu.
 */
public interface OperationNodeMenuProvider {

	/**
	 * Menu for the options button. A null return means no popup is shown.
	 */
	JPopupMenu getActionMenuFor(OperationWrapperNode node);

	/**
	 * Menu for the schedule drop-down.
	 */
	JPopupMenu getScheduleMenuFor(OperationWrapperNode node);

	/** Returns the HTTP endpoint popup menu for the given node. */
	JPopupMenu getHttpEndpointMenuFor(OperationWrapperNode node);

	/** Returns the SFDC wizard popup menu for the given node. */
	JPopupMenu getSfdcWizardMenuFor(OperationWrapperNode node);
}
