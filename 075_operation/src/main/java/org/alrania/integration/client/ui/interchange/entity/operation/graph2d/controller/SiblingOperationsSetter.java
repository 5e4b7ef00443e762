/*
 * Replaces an operation wrapper's sibling list with the IDs of the given operations and reports
 * the change to the controller as an undoable graph edit. Nothing happens when the controller does
 * not allow changes to that wrapper.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.undo.UndoableEdit;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.SiblingOperationEdit;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;

final class SiblingOperationsSetter {

	private final OperationGraphController controller;

	public SiblingOperationsSetter(OperationGraphController controller) {
		this.controller = controller;
	}

	public void setSiblings(OperationWrapper wrapper, List<Operation> operations) {
		if (!controller.isChangeAllowed(wrapper)) {
			return;
		}
		List<OperationId> siblingIds = getSiblingIds(operations);
		// The edit is built before setSiblingIds runs, so it is constructed while the wrapper
		// still holds its old siblings.
		UndoableEdit edit = createEdit(wrapper, siblingIds);
		wrapper.setSiblingIds(siblingIds);
		controller.fireGraphDataEdit(edit);
	}

	private List<OperationId> getSiblingIds(List<Operation> operations) {
		// Keeps the input order and any duplicates; an empty input gives an empty ID list, which
		// clears the wrapper's siblings.
		List<OperationId> ids = Lists.newArrayListWithExpectedSize(operations.size());
		for (Operation op : operations) {
			ids.add(op.getID());
		}
		return ids;
	}

	private UndoableEdit createEdit(OperationWrapper wrapper, List<OperationId> siblingIds) {
		return new SiblingOperationEdit(controller, wrapper, siblingIds);
	}
}
