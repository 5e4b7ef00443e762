/*
 * Removes the table's selected triggered operations from responseModel in a single call; run
 * receives the selected items typed as TriggeredOperation, and the action is labelled "Remove
 * Operations".
 */
package org.alrania.integration.client.ui.interchange.entity.httpendpoint.page;

import java.util.List;

import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;

final class RemoveOperationAction extends AbstractSingleTypeSelectionAction<TriggeredOperation> {

	private final ResponseModel responseModel;

	public RemoveOperationAction(ResponseModel responseModel) {
		super(TriggeredOperation.class, "Remove Operations");
		this.responseModel = responseModel;
	}

	@Override
	protected void run(List<TriggeredOperation> operations) {
		responseModel.removeOperations(operations);
	}
}
