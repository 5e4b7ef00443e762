/*
 * Turns a NetSuite function into a Callable that yields its schemas. The definition and
 * custom-field design lookups and the info provider are fixed at construction. For each call,
 * getSchemaRequestData chooses the arguments by function type and builds refreshing
 * multiple-schema request data. That data is wrapped in a SchemasDownloader. Both the function
 * configs and the refresh job factory build one generator per request.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import static org.alrania.integration.client.ui.connector.netsuite.function.SchemaRequestDataNetSuite.refreshingMultipleSchemasNetSuite;

import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.schema.SchemasDownloader;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.NetSuiteFunction.FunctionType;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

public class NetSuiteSchemaGenerator {

    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;
    private final ConnectorCallInfoProvider infoProvider;

    public NetSuiteSchemaGenerator(NetSuiteDefinitionDesignLookup defLookup,
            NetSuiteCustomFieldsDesignLookup cfLookup,
            ConnectorCallInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
        this.defLookup = defLookup;
        this.cfLookup = cfLookup;
    }

    public Callable<Schemas> getSchemaGenerator(NetSuiteFunction connectorCall) {
        SchemaRequestData schemaRequestData = getSchemaRequestData(connectorCall);
        // The downloader receives the info provider along with the request data; the caller runs
        // the returned Callable to get the Schemas.
        return new SchemasDownloader(infoProvider, schemaRequestData);
    }

    private SchemaRequestData getSchemaRequestData(NetSuiteFunction connectorCall) {
        // Every branch uses the refreshing mode, so schemas built through this class evict cached
        // custom-field keys for every function type except DELETE.
        SchemaRequestData schemaRequestData = null;

        // DELETE needs no object, so both the connector object and the search property are passed
        // as null.
        if (connectorCall.getFunctionType() == FunctionType.DELETE) {
            schemaRequestData = refreshingMultipleSchemasNetSuite(connectorCall
                    .getEndpoint(), connectorCall.getFunctionType(), null, null,
                    defLookup, cfLookup);
        } else if (connectorCall.getFunctionType() == FunctionType.QUERY) {
            // A QUERY call must be a NetSuiteQuery here, otherwise the cast throws; its advanced
            // search property is the only search setting passed on.
            NetSuiteQuery query = (NetSuiteQuery) connectorCall;
            schemaRequestData = refreshingMultipleSchemasNetSuite(connectorCall
                    .getEndpoint(), connectorCall.getFunctionType(),
                    new NetSuiteConnectorObject(connectorCall.getObjectName()),
                    query.getAdvancedSearchProperty(),
                    defLookup, cfLookup);
        } else {
            // CREATE, UPDATE, UPSERT and any other type get the connector object but no search
            // property.
            schemaRequestData = refreshingMultipleSchemasNetSuite(connectorCall
                    .getEndpoint(), connectorCall.getFunctionType(),
                    new NetSuiteConnectorObject(connectorCall.getObjectName()), null,
                    defLookup, cfLookup);
        }
        return schemaRequestData;
    }
}
