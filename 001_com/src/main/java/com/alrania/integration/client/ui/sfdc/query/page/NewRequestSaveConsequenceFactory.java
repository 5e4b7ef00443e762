/*
 * Decides, when an operation page is saved, whether a NewRequestSaveConsequence applies: only for
 * Web Service operations whose wizard resolves to a Salesforce query built on the partner WSDL,
 * with every other case giving an absent result.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Optional;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequenceFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.sfdc.WizardLookup;
import org.alrania.integration.data.functors.EntityFilters;

/**
 * Supplies a save consequence for Web Service operations implementing a Salesforce Query
 * that is based on the partner WSDL.
 */
final class NewRequestSaveConsequenceFactory implements SaveConsequenceFactory {

	@Override
	public Optional<? extends SaveConsequence> getSaveConsequence(IntegrationEntityPage page) {
		// The page must be an OperationPage; any other page type fails this cast with a
		// ClassCastException.
		OperationPage operationPage = (OperationPage) page;
		Operation operation = operationPage.getObject();
		if (operation.getOperationType() == WebServiceOperationType.TYPE) {
			WizardLookup lookup = WizardLookup.fromOperation(operation);
			// Restricting the lookup to SalesforceQuery entities is what lets the cast below hold;
			// when no wizard is found the result is null.
			lookup.setWizardFilter(EntityFilters.allOfType(EntityType.SalesforceQuery));
			SalesforceQuery query = (SalesforceQuery) lookup.findWizard().orNull();
			if (query != null && query.isBasedOnPartnerWsdl()) {
				return Optional.of(new NewRequestSaveConsequence(operationPage, query));
			}
		}
		return Optional.absent();
	}
}
