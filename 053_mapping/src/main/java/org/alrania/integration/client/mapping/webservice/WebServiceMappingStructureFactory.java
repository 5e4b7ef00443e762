/*
 * Base for the factories that produce mapping trees for web service structures. It holds a tree
 * mapper info provider and the Salesforce connection and schema provider factories, each checked
 * non-null at construction. Subclasses get the Salesforce factories for the partner wizard path.
 * buildTreeFromWsdl reads a structure's operation properties, asks the info provider for the tree
 * and returns what the provider reports through a callback.
 */
package org.alrania.integration.client.mapping.webservice;

import static com.google.common.base.Preconditions.checkNotNull;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.client.mapping.DefaultMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.data.entity.webservicecall.WebServiceOperationIdentifier;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.alrania.integration.data.structure.WebServiceStructure;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

abstract class WebServiceMappingStructureFactory extends AbstractMappingStructureFactory {

	private final TreeMapperInfoProvider infoProvider;
	private final SalesforceConnectionFactory sfdcConnectionFactory;
	private final SObjectSchemaProviderFactory sfdcSchemaProviderFactory;
	
	protected WebServiceMappingStructureFactory(
			TreeMapperInfoProvider infoProvider,
			SalesforceConnectionFactory sfdcConnectionFactory,
			SObjectSchemaProviderFactory sfdcSchemaProviderFactory) {
		
		// checkNotNull throws NullPointerException with the argument's name as its message.
		this.infoProvider = checkNotNull(infoProvider, "infoProvider");
		this.sfdcConnectionFactory = checkNotNull(sfdcConnectionFactory, "sfdcConnectionFactory");
		this.sfdcSchemaProviderFactory = checkNotNull(sfdcSchemaProviderFactory, "sfdcSchemaProviderFactory");
	}	
	
	protected final SalesforceConnectionFactory getSfdcConnectionFactory() {
		return sfdcConnectionFactory;
	}
	
	protected final SObjectSchemaProviderFactory getSfdcSchemaProviderFactory() {
		return sfdcSchemaProviderFactory;
	}
	
	/**
	 * outputTree is passed through unchanged; whether the structure is a request is derived from
	 * its type, not from a parameter.
	 */
	protected final MappingTreeStructure buildTreeFromWsdl(
			final WebServiceStructure ws, 
			final boolean outputTree) throws MappingTreeStructureException {
		
		final DefaultMappingStructureCallback callback =
				new DefaultMappingStructureCallback();
		
		final WebServiceOperationInfo info = ws.getOpInfo();
		
		// The operation is identified by three properties: Operation, InputName and OutputName.
		final WebServiceOperationIdentifier id = new WebServiceOperationIdentifier(
				info.getProperty("Operation"),
				info.getProperty("InputName"),
				info.getProperty("OutputName"));
		
		// The last flag before the callback is true only for WebServiceRequestStructure. The
		// provider delivers its result through the callback rather than returning it.
		infoProvider.getJtrForWS(
				ws.getFunctionCallId(),
				info.getProperty("Identifier"),
				info.getProperty("Binding"),
				id,
				info.getProperty("SoapStyle"),
				info.getProperty("SoapBodyUse"),
				outputTree,
				(ws instanceof WebServiceRequestStructure),
				callback);
		
		// The callback is read once getJtrForWS returns, so a tree comes back only if the provider
		// delivered one by then.
		return callback.getMappingStructureOrThrow();
	}
}
