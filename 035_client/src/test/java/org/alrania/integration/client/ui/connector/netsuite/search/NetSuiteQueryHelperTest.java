/*
 * Checks that NetSuiteQueryHelper builds its query-builder model from pending QueryParams passed
 * to getQueryBuilderModel, not from the query it was constructed with. The stored query only names
 * an endpoint and an object. The pending params carry a saved-search request, plus advanced
 * properties whose search type marks it as a saved search, and the model's selected saved search
 * must carry the id from that request. The helper is wired to real lookups backed by the
 * design-info web service implementation, built from the value of the BehindTheLogin rule, with
 * definitions cached in a temporary folder.
 */
package org.alrania.integration.client.ui.connector.netsuite.search;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteObjectFileCache;
import org.alrania.integration.client.ui.connector.netsuite.lookup.DefaultNetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.DefaultNetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.DefaultNetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.connector.NetSuiteQuery.QueryParams;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteQueryPageSize;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.io.Folder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alrania.integration.server.implementation.webservice.connector.NetSuiteDesignInfoProviderWsImpl;

public class NetSuiteQueryHelperTest {

    /**
     * Supplies the value passed through login.java() to the web service implementation; the rule
     * is applied around the test body.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    /**
     * Root of the object file cache; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theModelIsBuiltFromAPendingSavedSearchEditNotTheStoredQuery() throws Exception {
        NetSuiteEndpoint endpoint = new NetSuiteEndpoint("NetSuite");
        endpoint.setConnectionParameters(new EndpointParameters(new ServerParams("webservices.example.com"),
                UserCredentials.usernameOnly("operator")));
        NetSuiteQuery query = new NetSuiteQuery("Customers");
        query.setEndpoint(endpoint);
        query.setObjectName("Customer");
        NetSuiteDesignInfoProviderWsImpl api = new NetSuiteDesignInfoProviderWsImpl(login.java(), null);
        // Cache entries are kept for one day under the temporary folder, and the same api instance
        // backs both the definition lookup and the saved-search lookup.
        NetSuiteQueryHelper helper = new NetSuiteQueryHelper(query, new DefaultNetSuiteDefinitionQueryBuilderLookup(
                new DefaultNetSuiteDefinitionDesignLookup(api, new NetSuiteObjectFileCache(new Folder(tmp.getRoot()), 1, TimeUnit.DAYS))),
                new DefaultNetSuiteSearchObjectSavedSearchLookup(api), null);
        // The stored query is a plain search; the edit accepted in the dialog, not yet saved, is a saved search.
        NetSuiteSearchAdvancedProperties savedSearch = new NetSuiteSearchAdvancedProperties();
        savedSearch.setSearchType(NetSuiteSearchCategory.NetSuiteSearchAdvancedSavedSearch);
        QueryParams pending = new QueryParams("<search xmlns=\"urn:messages_2013_2.platform.webservices.netsuite.com\">"
                + "<searchRecord savedSearchId=\"customsearch_active_customers\"/></search>", NetSuiteQueryPageSize.DEFAULT, savedSearch);

        // The expected id is the savedSearchId attribute of the searchRecord element in the
        // pending request, not anything taken from the stored query.
        QueryBuilderModel model = helper.getQueryBuilderModel(pending);
        assertEquals("customsearch_active_customers", model.getSaveSearchModel().getSelectedSavedSearchId());
    }
}
