package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import org.alrania.integration.data.entity.SalesforceConnector;

/**
 * Retrieves date fields from the schema obtained from Salesforce.
 */
final class SalesforceDateFieldsRetriever implements DateFieldsRetriever {
	
	private final String objectName;
	private final SalesforceFacade facade;
	private final SalesforceConnector connector;
	
	/**
	 * Creates a date fields retriever (the given connector will be
	 * used to connect to Salesforce and get the fields from the schema).
	 * 
	 * @param objectName name of the Salesforce object for which
	 *        the Date Conversion fields will be queried
	 * @param facade facade used to log in and describe the object
	 * @param connector connector with Salesforce credentials
	 */
	public SalesforceDateFieldsRetriever(
			final String objectName,
			final SalesforceFacade facade,
			final SalesforceConnector connector) {
		
		this.objectName = objectName;
		this.facade = facade;
		this.connector = connector;
	}

	@Override
	public Optional<DateFields> getDateFields() throws Exception {
		// Login happens before the try, so close() only runs once login has succeeded; if login
		// throws, the exception propagates and close() is not called.
		facade.login(connector);
		try {
			// Never returns absent; Optional.of rejects null, and any failure propagates as an
			// exception.
			return Optional.of(DateFields.fromSObject(facade
					.getSchemaProvider()
					.describeObject(objectName)));
		} finally {
			facade.close();
		}
	}
}
