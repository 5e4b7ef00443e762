/*
 * Supplies mapping trees for web service request structures. The input tree is always built from
 * the WSDL. The output tree is also built from the WSDL, unless the transformation is part of the
 * Salesforce partner wizard. In that case a refresher chosen by the Salesforce method builds it.
 * Checked exceptions from the refresher reach callers as MappingTreeStructureException.
 */
package org.alrania.integration.client.mapping.webservice;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class WebServiceRequestMappingStructureFactory extends WebServiceMappingStructureFactory {

	public WebServiceRequestMappingStructureFactory(
			TreeMapperInfoProvider infoProvider,
			SalesforceConnectionFactory sfdcConnectionFactory,
			SObjectSchemaProviderFactory sfdcSchemaProviderFactory) {
		
		super(infoProvider, sfdcConnectionFactory, sfdcSchemaProviderFactory);
	}

	@Override
	public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
		// This factory handles request structures only.
		return ImmutableList.of(WebServiceRequestStructure.class);
	}

	@Override
	@Nullable
	public MappingTreeStructure getInputStructure(Transformation transformation) throws MappingTreeStructureException {
		// Assumes the transformation's input is a request structure, or the cast fails. The tree
		// is built with outputTree false.
		return buildTreeFromWsdl((WebServiceRequestStructure) transformation.getInputStructure(), false);
	}

	@Override
	@Nullable
	public MappingTreeStructure getOutputStructure(
			final Transformation transformation) throws MappingTreeStructureException {

		WebServiceRequestStructure request = (WebServiceRequestStructure) transformation.getOutputStructure();
		
		return transformation.isPartOfSalesforcePartnerWizard() ? 
				buildRequestForPartnerWsdlWizard(transformation, request) : 
					buildTreeFromWsdl(request, true);
	}

	@Nullable
	private MappingTreeStructure buildRequestForPartnerWsdlWizard(
			final Transformation transformation,
			final WebServiceRequestStructure request) throws MappingTreeStructureException {
		
		PartnerWsdlStructureRefresher partnerWsdlRefresher = getPartnerWsdlRefresher(
				transformation, SfdcMethod.fromMethodName(request.getOperationName()));
		
		try {
			return partnerWsdlRefresher.buildMappingTree();
		}
		catch (Exception e) {
			// A MappingTreeStructureException is rethrown unchanged; any other exception is
			// wrapped, so callers see one checked type.
			Throwables.propagateIfInstanceOf(e, MappingTreeStructureException.class);
			throw new MappingTreeStructureException(e);
		}
	}
	
	private PartnerWsdlStructureRefresher getPartnerWsdlRefresher(Transformation transformation, SfdcMethod method) {
		
		// QUERY and DELETE each get their own refresher. UPSERT, UPDATE and CREATE share
		// UcuRequestRefresher, which is told which of the three it serves.
		switch (method) {
		
		case QUERY:
			return new QueryRequestRefresher(getSfdcConnectionFactory(), getSfdcSchemaProviderFactory(), transformation);
		
		case UPSERT:
		case UPDATE:
		case CREATE:
			return new UcuRequestRefresher(getSfdcConnectionFactory(), getSfdcSchemaProviderFactory(), transformation, method);
		
		case DELETE:
			return new DeleteRequestRefresher(getSfdcConnectionFactory(), getSfdcSchemaProviderFactory(), transformation);
		
		default:
			// The refresher is chosen outside the try block, so this RuntimeException reaches the
			// caller unwrapped.
			throw new RuntimeException("Unhandled SFDC method: " + method);
		}
	}
}
