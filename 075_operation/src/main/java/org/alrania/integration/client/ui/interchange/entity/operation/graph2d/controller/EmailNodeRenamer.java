/*
 * Applies an inline rename of an email node to its EmailMessage, using the text the graph editor
 * holds when editing ends.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.ui.graph2d.GraphNodeEditor;

final class EmailNodeRenamer extends AbstractNodeRenamer<EmailWrapperNode> {

	public EmailNodeRenamer( OperationGraphController controller, EmailWrapperNode node ) {
		super( controller, node );
	}

	@Override
	protected void processNewValue( GraphNodeEditor editor ) {
		EmailMessage emailMessage = getNode().getDataObject().getActivity();
		String oldName = emailMessage.getName();
		String newName = (String)editor.getCellEditorValue();
		// The comparison is case-sensitive, so changing "Alert" to "alert" still counts as a
		// rename; an unchanged name skips applyNewName.
		if ( !oldName.equals( newName ) ) {
			applyNewName( emailMessage, newName );
		}
	}

}
