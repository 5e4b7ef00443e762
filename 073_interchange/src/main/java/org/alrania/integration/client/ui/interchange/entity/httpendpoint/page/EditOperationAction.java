package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import java.awt.event.ActionEvent;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

/**
 * Context-menu action that opens the editor page of the operation referenced by the selected
 * TriggeredOperation.
 */
final class EditOperationAction extends AbstractSingleObjectSelectionAction<TriggeredOperation> {
	private EntityExplorerSupport explorerSupport;

	public EditOperationAction() {
		super(TriggeredOperation.class, "Edit Operation...");
	}
	
	public void setExplorerSupport(EntityExplorerSupport explorerSupport) {
		this.explorerSupport = explorerSupport;
	}
	
	@Override
	protected boolean isEnabledFor(TriggeredOperation selectedObject) {
		// The action stays disabled until setExplorerSupport has supplied a non-null support
		// object.
		return explorerSupport != null;
	}

	@Override
	protected void run(TriggeredOperation selectedObject, ActionEvent event) {
		if(explorerSupport != null) {
			// Resolves the stored operation id against the current project's item lookup. If
			// nothing is found, or the entity is not an Operation, the lookup gives null and the
			// action does nothing.
			Operation operation = explorerSupport.getProject().getItemLookup().getEntity(selectedObject.getOperationId(), Operation.class);
			if(operation != null) {
				explorerSupport.openPageFor(operation);
			}
		}
	}
}
