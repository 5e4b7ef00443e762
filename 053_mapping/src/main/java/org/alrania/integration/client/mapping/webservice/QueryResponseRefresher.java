/*
 * Refreshes the mapping tree for the response side of a Salesforce query call. It builds the
 * response structure from the described schema of the queried object and lets the builder add
 * relationships through the base class's schema provider.
 */
package org.alrania.integration.client.mapping.webservice;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.salesforce.wsdl.partner.crom.AbstractCallStructureBuilder;
import org.alrania.integration.salesforce.wsdl.partner.crom.QueryResponseCromBuilder;

final class QueryResponseRefresher extends PartnerWsdlStructureRefresher {

    public QueryResponseRefresher(
            SalesforceConnectionFactory connectionFactory,
            SObjectSchemaProviderFactory schemaProviderFactory,
            Transformation tx) {

        // The response role makes the base class look for the connector and wizard on the
        // transformation's response side, filtered by the query method.
        super(
                connectionFactory,
                schemaProviderFactory,
                tx,
                SalesforceWizardRole.response(SfdcMethod.QUERY));
    }

    /**
     * The object name is checked first, so a missing setting fails before any connector lookup.
     * describeObject then opens the provider, and includeRelationships gets that same provider,
     * which stays open until the base class closes it after getMappingTreeStructure.
     */
    @Override
    protected AbstractCallStructureBuilder createStructureBuilder() throws Exception {
        String objectName = lookupObjectName();
        SObjectSchema objectSchema = describeObject(objectName);
        QueryResponseCromBuilder queryResponseBuilder = new QueryResponseCromBuilder(objectSchema);
        queryResponseBuilder.includeRelationships(getSchemaProvider());
        return queryResponseBuilder;
    }
}
