/*
 * Creates NetSuite refresh jobs and schema generators for connector calls. It holds two sets of
 * lookups. The query builder lookups (definition, custom fields, saved search) feed a
 * NetSuiteQueryHelper for query calls. The design lookups and the info provider feed a
 * NetSuiteSchemaGenerator. getRefreshFunctionJob lets the base factory build the job first, then
 * wraps it in a RefreshNetSuiteFunctionJob; the store, upload API and refresher go only to the
 * base factory.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import java.util.concurrent.Callable;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.connector.RefreshFunctionJob;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.NetSuiteQueryHelper;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

public class RefreshNetSuiteFunctionJobFactory extends RefreshFunctionJobFactory {

    /**
     * The query builder lookups on this and the next two lines are used only to build the helper
     * for a NetSuiteQuery.
     */
    private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;
    private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup;
    private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;
    /**
     * This design lookup and the one below are used only for schema generation.
     */
    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;
    private final ConnectorCallInfoProvider infoProvider;

    public RefreshNetSuiteFunctionJobFactory(
            FileStore store,
            FileUploadApi uploadApi,
            MappingStructureRefresher refresher,
            NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
            NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup,
            NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
            NetSuiteDefinitionDesignLookup defLookup,
            NetSuiteCustomFieldsDesignLookup cfLookup,
            ConnectorCallInfoProvider infoProvider) {
        super(store, uploadApi, refresher);
        this.searchDefLookup = searchDefLookup;
        this.customFieldsLookup = customFieldsLookup;
        this.savedSearchLookup = savedSearchLookup;
        this.infoProvider = infoProvider;
        this.defLookup = defLookup;
        this.cfLookup = cfLookup;
    }

    @Override
    public Callable<Schemas> getSchemaGenerator(ConnectorCall call) {
        // Any call passed here must be a NetSuiteFunction, otherwise the cast throws a
        // ClassCastException.
        return getSchemaGeneratorImpl((NetSuiteFunction) call);
    }

    private Callable<Schemas> getSchemaGeneratorImpl(NetSuiteFunction connectorCall) {
        // A fresh generator is built for each call, so the request data reflects the call's
        // function type at that moment.
        return new NetSuiteSchemaGenerator(defLookup, cfLookup,
                infoProvider).getSchemaGenerator(connectorCall);
    }

    @Override
    protected RefreshFunctionJob getRefreshFunctionJob(ConnectorCall call) {
        // The base job is built first and passed to the NetSuite job's constructor, so the base
        // factory's setup still applies.
        RefreshFunctionJob job = super.getRefreshFunctionJob(call);
        // Only queries get a helper, so only their query XML is refreshed and saved before the
        // base refresh; a NetSuite create call, for example, gets a job with a null helper.
        if (call instanceof NetSuiteQuery) {
            NetSuiteQuery query = (NetSuiteQuery) call;
            NetSuiteQueryHelper helper = new NetSuiteQueryHelper(query,
                    searchDefLookup, savedSearchLookup, customFieldsLookup);
            return new RefreshNetSuiteFunctionJob(job, helper);
        } else {
            return new RefreshNetSuiteFunctionJob(job);
        }
    }
}
