/*
 * Fetches the fields of one Salesforce object that pass ExternalIdFieldFilter, as a Callable that
 * can run off the UI thread. call logs in through the facade with the connector, gets the schema
 * provider and describes objectApiName, then filters its fields. The facade is closed once the
 * describe step has been reached.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.wsdl.ExternalIdFieldFilter;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;

final class ExternalFieldListProducer
	implements Callable<List<SObjectSchema.Field>>
{
	private final SalesforceFacade sfdcFacade;
	private final SalesforceConnector connector;
	private final String objectApiName;
	
	
	
	public ExternalFieldListProducer(
		SalesforceFacade sfdcFacade, SalesforceConnector connector,
		String objectApiName )
	{
		this.sfdcFacade = sfdcFacade;
		this.connector = connector;
		this.objectApiName = objectApiName;
	}
	
	
	
	@Override
	public List<SObjectSchema.Field> call() throws Exception
	{
		// Login is outside the try, so close runs only after login and getSchemaProvider have both
		// returned.
		sfdcFacade.login( connector );
		
		SObjectSchemaProvider sObjectSchemaProvider =
			sfdcFacade.getSchemaProvider();
		
		try
		{
			SObjectSchema sObjectSchema =
				sObjectSchemaProvider.describeObject( objectApiName );
			
			return KongaListUtils.filter(
				sObjectSchema.getFields(), new ExternalIdFieldFilter() );
		}
		finally
		{
			// Runs whether describeObject or the filter succeeds or throws; any exception still
			// reaches the caller.
			sfdcFacade.close();
		}
	}
}
