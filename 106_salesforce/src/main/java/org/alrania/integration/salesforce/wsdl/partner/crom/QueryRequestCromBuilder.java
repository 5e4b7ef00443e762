/*
 * Builds the request structure of a query call from five request headers and a body made of a
 * query element that holds one string queryString element.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import org.alrania.integration.structure.crom.CROM;

public final class QueryRequestCromBuilder extends AbstractCallStructureBuilder {

	public QueryRequestCromBuilder() {
		super(Mode.REQUEST, 
				new SessionCromHeader(), 
				new CallOptionsCromHeader(),
				new QueryOptionCromHeader(),
				new MruCromHeader(),
				new PackageVersionCromHeader());
	}

	@Override
	protected void populateBody(CROM parent) {
		createStringValueNode(
				createElementInPartnerNamespace(
						createElementInPartnerNamespace(parent, "query"),
						"queryString"));		
	}
}
