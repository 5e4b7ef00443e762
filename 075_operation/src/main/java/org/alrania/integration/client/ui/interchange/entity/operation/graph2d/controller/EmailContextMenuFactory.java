/*
 * Builds the right-click menu for an email node in the operation graph. The edit action comes
 * first, then rename, locate, deploy, validation, permissions, coordinates and delete, each wired
 * to the shared controller and, where it takes one, to the clicked node.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.widget.popup.KongaPopupMenu;

final class EmailContextMenuFactory {

	private final OperationGraphController controller;

	public EmailContextMenuFactory( OperationGraphController controller ) {
		this.controller = controller;
	}

	public KongaPopupMenu createMenu( EmailWrapperNode node ) {
		// The delete action works on a selection, so it gets an ordered selection holding just
		// this node, not whatever the graph currently has selected.
		DeleteNodeAction deleteNode = new DeleteNodeAction( controller );
		deleteNode.setSelection( SelectionFactory.newOrderedSelection( node ) );

		KongaPopupMenu menu = new KongaPopupMenu();
		menu.addActions( getEditEmailActions( node ) );
		menu.addActions(
			new RenameNodeAction( controller, node ),
			new LocateInTreeAction( node ),
			null,
			controller.getDeploySelectedItemsAction(),
			new ViewValidationMessagesAction( controller.getGraph(), node ),
			controller.getSetPermissionsAction(),
			null,
			new SetNodeCoordinatesAction( controller, node ),
			null,
			deleteNode );

		return menu;
	}

	private List<Action> getEditEmailActions( EmailWrapperNode node ) {
		List<Action> actions = Lists.newArrayList();
		actions.add( new EditEmailAction( controller, node ) );
		return actions;
	}

}
