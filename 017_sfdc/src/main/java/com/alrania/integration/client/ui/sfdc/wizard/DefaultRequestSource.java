/*
 * Request source backed by an existing data structure. It sets that structure as a
 * transformation's input, leaves Salesforce operations unchanged and reports no created items.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;

final class DefaultRequestSource implements RequestSource {

	private final DataStructure dataStruct;

	public DefaultRequestSource(DataStructure structure) {
		// A null structure is rejected here rather than later in applyTo.
		this.dataStruct = Preconditions.checkNotNull(structure);
	}

	@Override
	public void applyTo(Transformation tx) {
		tx.setInputStructure(dataStruct);
	}

	@Override
	public void applyTo(SalesforceModifier sfdcOperation) {
		// no action required
	}

	@Override
	public Set<IntegrationEntity> getItemsCreatedByWizard() {
		// A new, mutable, empty set on each call.
		return Sets.newHashSet();
	}

}
