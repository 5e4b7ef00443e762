/*
 * Builds the request structure for a Salesforce call. It describes the object that the lookup
 * names, wraps that schema in a UcuRequestCromBuilder for the method, and attaches a list of
 * related objects. When the wizard owns related objects, the list is found again from the schema.
 * A successful lookup is stored on the wizard and saved when the wizard is a persistent entity. A
 * failed lookup falls back to the list already stored. A failed save is only logged, so the
 * structure is still built.
 */
package org.alrania.integration.client.mapping.webservice;

import java.util.Collections;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsFinder;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsOwner;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.salesforce.wsdl.partner.crom.AbstractCallStructureBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.UcuRequestCromBuilder;

final class UcuRequestRefresher extends PartnerWsdlStructureRefresher {

	public UcuRequestRefresher(
			SalesforceConnectionFactory sfdcConnectionFactory,
			SObjectSchemaProviderFactory sfdcSchemaProviderFactory,
			Transformation transformation, SfdcMethod method) {

		// The base refresher works under the request role for this method, which ties it to the
		// request side of the wizard.
		super(sfdcConnectionFactory, sfdcSchemaProviderFactory, transformation,
				SalesforceWizardRole.request(method));
	}

	@Override
	protected AbstractCallStructureBuilder createStructureBuilder()
			throws Exception {
		
		// Any failure to describe the object propagates out, and no builder is returned.
		SObjectSchema schema = describeObject(lookupObjectName());
		
		UcuRequestCromBuilder builder = new UcuRequestCromBuilder(
				getMethod(), schema);
		
		builder.setRelatedObjects(refreshRelatedObjectsInfo(schema));
		
		return builder;
	}
	
	/**
	 * Returns an empty list when there is no wizard or the wizard does not own related objects;
	 * otherwise it returns either the fresh list or the stored one.
	 */
	private List<RelatedObject> refreshRelatedObjectsInfo(SObjectSchema schema) {
		
		SalesforceWizardEntity wizard = findWizard().orNull();
		
		// findWizard().orNull() gives null when no wizard is present, and instanceof is false for
		// null, so a missing wizard also takes this branch.
		if (!(wizard instanceof RelatedObjectsOwner)) {
			// No wizard that owns related objects, so there is nothing to refresh.
			return Collections.emptyList();
		}
		
		RelatedObjectsOwner relatedObjectsOwner = (RelatedObjectsOwner) wizard;
		
		ObjectLookupFunction objectLookupFunction = new ObjectLookupFunction(
				schema);
		
		// The lookup function describes each related object it is asked for and records whether
		// all of its lookups succeeded.
		List<RelatedObject> relatedObjects = RelatedObjectsFinder.find(schema,
				objectLookupFunction);
		
		// Only a successful lookup replaces the stored list. After a failure the previously stored
		// list is returned, so a partial result never overwrites it.
		if (objectLookupFunction.isSuccess()) {
			storeNewRelatedObjectInfo(relatedObjectsOwner, relatedObjects);
		}
		else {
			relatedObjects = relatedObjectsOwner.getRelatedObjects();
		}

		return relatedObjects;
	}

	private void storeNewRelatedObjectInfo(
			RelatedObjectsOwner relatedObjectsOwner,
			List<RelatedObject> relatedObjects) {
		
		relatedObjectsOwner.setRelatedObjects(relatedObjects);

		// Owners that are not IntegrationEntity keep the new list in memory only.
		if (!(relatedObjectsOwner instanceof IntegrationEntity)) {
			return;
		}
		
		try {
			((IntegrationEntity) relatedObjectsOwner).save();
		} catch (InterchangeSavingException e) {
			// A save failure leaves the new list set in memory, and the method returns normally.
			ErrorLog.log(getClass(), null, e);
		}
	}
}
