/*
 * Menu action with a localized name, icon and tooltip that asks the graph controller to open the
 * options UI for one fixed operation node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;

final class ShowOptionsAction extends AbstractAction {

	private final OperationGraphController controller;
	private final OperationWrapperNode node;

	public ShowOptionsAction(OperationGraphController controller, OperationWrapperNode node) {
		super(Strings.get("Options.Menu.Name"), ClientIcons.getIcon("Options.16")); //$NON-NLS-1$ //$NON-NLS-2$
		this.controller = controller;
		this.node = node;
		putValue(SHORT_DESCRIPTION, Strings.get("Options.Menu.ToolTip")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The controller call is queued with invokeLater, so it runs on the event dispatch thread
		// only after the current event, such as a menu click, has been fully processed.
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				controller.openOptionsUi(node);
			}
		});
	}
}
