/*
 * Declares the QueryOptions header with a single integer batchSize value, marked optional.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

/**
 * Represents the `QueryOptions` SOAP header.
 */
final class QueryOptionCromHeader extends CromHeaderElement {
	
	public QueryOptionCromHeader() {
		super("QueryOptions", 
				CromHeaderValue.integer("batchSize").optional());
	}

}
