package com.alrania.integration.client.sfdc.facade;

import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;

/**
 * The factory ties together a {@link SalesforceConnectionFactory} and a
 * {@link SObjectSchemaProviderFactory}, entities which need to be used together when
 * constructing a {@link SalesforceFacade}.
 */
public final class FacadeFactory {

	private final SalesforceConnectionFactory connectionFactory;
	private final SObjectSchemaProviderFactory schemaProviderFactory;

	public FacadeFactory(SalesforceConnectionFactory connectionFactory,
			SObjectSchemaProviderFactory schemaProviderFactory) {

		this.connectionFactory = connectionFactory;
		this.schemaProviderFactory = schemaProviderFactory;
	}

	/**
	 * Each call gives a new facade with its own connection, lock and object cache. The two
	 * factories are shared by all facades.
	 */
	public SalesforceFacade newFacade() {
		return new SalesforceFacade(connectionFactory, schemaProviderFactory);
	}
}
