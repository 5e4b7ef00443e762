/*
 * Weak link between two operations, where the dependant lists the main operation among its sibling
 * ids. When the main operation changes, canBeSibling is checked against the dependant's project
 * lookup, and if it fails, the main operation's id is removed from the dependant's sibling list.
 * Deleting the main operation always removes the id. In both cases the base class handling runs
 * afterwards.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.link.AbstractEntityLink;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;

final class OperationSiblingLink extends AbstractEntityLink {
	public OperationSiblingLink(Operation mainOperation,
			Operation dependantOperation) {
		super(mainOperation, dependantOperation);
	}

	public boolean isStrong() {
		return false;
	}

	@Override
	public Operation getDependantObject() {
		return (Operation)super.getDependantObject();
	}

	@Override
	public Operation getMainObject() {
		return (Operation)super.getMainObject();
	}

	@Override
	protected void mainObjectChanged(PropertyChangeEvent e) {
		// The sibling check runs before the base change handling.
		checkIfStillSibling(getMainObject());
		super.mainObjectChanged(e);
	}

	private void checkIfStillSibling(Operation sibling) {
		IntegrationProject project =
				ProjectUtils.getProject(getDependantObject());

		// With no project the check cannot be made and the sibling is kept.
		if (project != null && !getDependantObject().canBeSibling(
				sibling, project.getItemLookup())) {
			removeSibling(sibling);
		}
	}

	@Override
	protected void mainObjectDeleted() {
		// The id is removed before the base deletion handling runs.
		removeSibling(getMainObject());
		super.mainObjectDeleted();
	}

	/**
	 * Builds a new list without every occurrence of the sibling's id and sets it on the dependant;
	 * for example [A, B, A] with A removed becomes [B].
	 */
	private void removeSibling(Operation sibling) {
		Operation operation = getDependantObject();

		OperationId oldId = sibling.getID();
		List<OperationId> newIds = Lists.newArrayList();
		for (OperationId siblingId : operation.getSiblingOperations()) {
			if (!siblingId.equals(oldId)) {
				newIds.add(siblingId);
			}
		}
		operation.setSiblingOperations(newIds);
	}
}
