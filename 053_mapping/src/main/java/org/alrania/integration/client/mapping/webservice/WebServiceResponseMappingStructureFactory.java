/*
 * Supplies mapping trees for web service response structures, mirroring the request factory with
 * the sides swapped. The input tree, which reads the response, goes through a Salesforce method
 * refresher when the transformation is part of the partner wizard; otherwise it is built from the
 * WSDL. The output tree is always built from the WSDL with outputTree true. Checked refresher
 * exceptions reach callers as MappingTreeStructureException.
 */
package org.alrania.integration.client.mapping.webservice;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceResponseStructure;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class WebServiceResponseMappingStructureFactory extends WebServiceMappingStructureFactory {

	public WebServiceResponseMappingStructureFactory(
			TreeMapperInfoProvider infoProvider,
			SalesforceConnectionFactory sfdcConnectionFactory,
			SObjectSchemaProviderFactory sfdcSchemaProviderFactory) {
		
		super(infoProvider, sfdcConnectionFactory, sfdcSchemaProviderFactory);
	}

	@Override
	public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
		// This factory handles response structures only.
		return ImmutableList.of(WebServiceResponseStructure.class);
	}

	@Override
	@Nullable
	public MappingTreeStructure getInputStructure(final Transformation transformation) throws MappingTreeStructureException {

		// Assumes the transformation's input is a response structure, or the cast fails.
		WebServiceResponseStructure response = (WebServiceResponseStructure) transformation.getInputStructure();
		
		return transformation.isPartOfSalesforcePartnerWizard() ? 
				buildResponseForPartnerWsdlWizard(transformation, response) : 
					buildTreeFromWsdl(response, false);
	}
	
	private MappingTreeStructure buildResponseForPartnerWsdlWizard(
			final Transformation transformation,
			final WebServiceResponseStructure response) throws MappingTreeStructureException {

		PartnerWsdlStructureRefresher partnerWsdlRefresher = getPartnerWsdlRefresher(
				transformation, SfdcMethod.fromMethodName(response.getOperationName()));
		
		try {
			return partnerWsdlRefresher.buildMappingTree();
		}
		catch (Exception e) {
			// A MappingTreeStructureException passes through as is; anything else is wrapped in
			// one.
			Throwables.propagateIfInstanceOf(e, MappingTreeStructureException.class);
			throw new MappingTreeStructureException(e);
		}
	}
	
	private PartnerWsdlStructureRefresher getPartnerWsdlRefresher(Transformation transformation, SfdcMethod method) {
		
		// Same split as on the request side: UPSERT, UPDATE and CREATE share UcuResponseRefresher,
		// while QUERY and DELETE have their own refreshers.
		switch (method) {
		
		case QUERY:
			return new QueryResponseRefresher(
					getSfdcConnectionFactory(), getSfdcSchemaProviderFactory(), transformation);
		
		case UPSERT:
		case UPDATE:
		case CREATE:
			return new UcuResponseRefresher(
					getSfdcConnectionFactory(), getSfdcSchemaProviderFactory(), transformation, method);
		
		case DELETE:
			return new DeleteResponseRefresher(
					getSfdcConnectionFactory(), getSfdcSchemaProviderFactory(), transformation);
		
		default:
			// This is thrown before the try block in the caller, so it is not wrapped.
			throw new RuntimeException("Unhandled SFDC method: " + method);
		}
	}

	@Override
	@Nullable
	public MappingTreeStructure getOutputStructure(
			final Transformation transformation) throws MappingTreeStructureException {

		WebServiceResponseStructure response = (WebServiceResponseStructure) transformation.getOutputStructure();
		// The output side never uses the wizard refreshers, even for partner wizard
		// transformations.
		return buildTreeFromWsdl(response, true);
	}
}
