/*
 * Refreshes the mapping tree for the request side of a Salesforce query call. It supplies only the
 * structure builder and leaves the wizard lookup and the provider lifetime to the base class.
 */
package org.alrania.integration.client.mapping.webservice;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.salesforce.wsdl.partner.crom.AbstractCallStructureBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.QueryRequestCromBuilder;

final class QueryRequestRefresher extends PartnerWsdlStructureRefresher {

    public QueryRequestRefresher(
            SalesforceConnectionFactory connectionFactory,
            SObjectSchemaProviderFactory schemaProviderFactory,
            Transformation tx) {

        // The request role makes the base class look for the wizard on the transformation's
        // request side, filtered by the query method.
        super(
                connectionFactory,
                schemaProviderFactory,
                tx,
                SalesforceWizardRole.request(SfdcMethod.QUERY));
    }

    @Override
    protected AbstractCallStructureBuilder createStructureBuilder() {
        // The builder is given no schema or provider, so this refresher never asks the base class
        // for a connection.
        return new QueryRequestCromBuilder();
    }
}
