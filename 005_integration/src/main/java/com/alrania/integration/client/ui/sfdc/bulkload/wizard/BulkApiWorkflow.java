/*
 * Holds what the bulk load wizard produced: its SalesforceBulkLoad item, the implementing
 * operation, and any further new items such as a connector, an endpoint or folders. A rename
 * suggests one name for both the wizard item and the operation. Insertion hands every object, in
 * the order wizard item, operation, others, to WizardItemsInserter for the project.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.ImplementingObject;
import com.alrania.integration.client.sfdc.data.ObjectSummary;
import com.alrania.integration.client.sfdc.data.WizardItemsInserter;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * The result of the Bulk Load wizard: the created project items, and the
 * mechanisms needed to insert these into the project.
 */
public final class BulkApiWorkflow implements ObjectSummary<SalesforceBulkLoad> {
	private final IntegrationProject project;
	private final ImplementingObject<SalesforceBulkLoad> wizardObject;
	private final ImplementingObject<Operation> operation;
	private final ImmutableList<ImplementingObject<?>> otherObjectsCreatedByWizard;

	public BulkApiWorkflow(IntegrationProject project,
		ImplementingObject<SalesforceBulkLoad> wizardObject,
		ImplementingObject<Operation> operation,
		List<ImplementingObject<?>> otherItemsCreatedByWizard)
	{
		this.project = project;
		this.wizardObject = wizardObject;
		this.operation = operation;
		// The copy is a snapshot, so later changes to the caller's list do not show here; Guava's
		// copyOf also throws on null elements.
		this.otherObjectsCreatedByWizard = ImmutableList.copyOf(
			otherItemsCreatedByWizard);
	}

	@Override
	public SalesforceBulkLoad getWizardObject() {
		return wizardObject.getObject();
	}

	/**
	 * The wizard item itself is excluded. A new list is built on every call, with the operation
	 * first and then the extras in their stored order.
	 */
	public List<IntegrationEntity> getItemsCreatedByWizard() {
		List<IntegrationEntity> items = Lists.newArrayList();
		items.add(operation.getObject());

		for (ImplementingObject<?> extraObject : otherObjectsCreatedByWizard) {
			items.add(extraObject.getObject());
		}

		return items;
	}

	/**
	 * Both objects get the same suggestion, so the operation's name follows the wizard item's
	 * name.
	 */
	public void setNewWizardName(String wizardName) {
		wizardObject.suggestNewName(wizardName);
		operation.suggestNewName(wizardName);
	}

	public void insertIntoProject() {
		List<ImplementingObject<?>> allObjects = Lists.newArrayList();
		// The wizard item goes first, then the operation, then the extras.
		allObjects.add(wizardObject);
		allObjects.add(operation);
		allObjects.addAll(otherObjectsCreatedByWizard);

		new WizardItemsInserter(project, allObjects).insertAllItems();
	}
}
