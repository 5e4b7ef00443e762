/*
 * Builds the response structure for a Salesforce call. It first assembles the matching request
 * builder, then hands it to UcuResponseCromBuilder, so the response shape follows the request.
 * Related objects are only read from the wizard; they are never looked up again or saved.
 */
package org.alrania.integration.client.mapping.webservice;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsOwner;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.salesforce.wsdl.partner.crom.AbstractCallStructureBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.UcuRequestCromBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.UcuResponseCromBuilder;

final class UcuResponseRefresher extends PartnerWsdlStructureRefresher {

	public UcuResponseRefresher(SalesforceConnectionFactory sfdcConnectionFactory, SObjectSchemaProviderFactory sfdcSchemaProviderFactory, Transformation transformation, SfdcMethod method) {

		// The base refresher works under the response role for this method.
		super(sfdcConnectionFactory, sfdcSchemaProviderFactory, transformation, SalesforceWizardRole.response(method));
	}

	@Override
	protected AbstractCallStructureBuilder createStructureBuilder() throws Exception {

		UcuRequestCromBuilder requestBuilder = createRequestBuilder();
		return new UcuResponseCromBuilder(getMethod(), requestBuilder);
	}

	private UcuRequestCromBuilder createRequestBuilder() throws Exception {
		
		SObjectSchema baseObject = describeObject(lookupObjectName());
		
		UcuRequestCromBuilder builder = new UcuRequestCromBuilder(getMethod(), baseObject);
		
		// Related objects are attached only for methods that support foreign keys; for other
		// methods the builder has none.
		if (getMethod().supportsForeignKeys()) {
			
			Optional<SalesforceWizardEntity> wizard = findWizard();
			if (wizard.isPresent()) {
				// Precondition: a present wizard must implement RelatedObjectsOwner, or this cast
				// throws ClassCastException.
				builder.setRelatedObjects(((RelatedObjectsOwner) wizard.get()).getRelatedObjects());
			}
		}
		
		return builder;
	}
}
