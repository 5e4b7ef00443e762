/*
 * Runs each design call through the real client-side provider, wired to the server web service
 * implementation built from login.java(). Results that come back asynchronously are captured by
 * the login rule: login.callback makes the callback, and login.answer reads back the arguments one
 * of its methods received, looked up by method name. Each test checks one success case and one
 * refused or invalid case.
 */
package org.alrania.integration.client.ui.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.connector.mscrm.InMemoryMSCrmObjectCache;
import org.alrania.integration.client.ui.connector.mscrm.function.wizard.MSCrmFunctionWizardInfoProvider;
import org.alrania.integration.client.ui.connector.netsuite.lookup.DefaultNetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchDesignException;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.integration.mscrm.FunctionType;
import org.junit.Rule;
import org.junit.Test;

import com.alrania.integration.server.implementation.webservice.connector.ConnectorConnectionTesterWsImpl;
import com.alrania.integration.server.implementation.webservice.connector.MSCrmDesignInfoProviderWsImpl;
import com.alrania.integration.server.implementation.webservice.connector.NetSuiteDesignInfoProviderWsImpl;

/**
 * The design calls of the connector pages and wizards, as connector-ui-beans.xml joins them, against
 * the integration server stand-in behind the login: an endpoint's Test Connection, the MS CRM
 * function wizard's object list and schemas (made on the client from the object's metadata), and the
 * NetSuite query builder's saved searches of a record type.
 */
public class ConnectorDesignCallsTest {

    /**
     * A new rule instance per test, so each test starts with its own session and its own recorded
     * callback answers.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    /**
     * Gives the endpoint a host and a user that has a name but no password, then returns the same
     * endpoint. This lets tests build and configure an endpoint in one expression. The type
     * parameter keeps the concrete endpoint class for the caller.
     */
    private static <E extends ConnectorEndpoint> E at(E endpoint, String host, String user) {
        endpoint.setConnectionParameters(new EndpointParameters(new ServerParams(host), UserCredentials.usernameOnly(user)));
        return endpoint;
    }

    @Test
    public void testConnectionReportsTheServersAnswer() {
        ConnectorConnectionTesterFactory testers = new ConnectorConnectionTesterFactory(
                new ConnectorConnectionTesterWsImpl(login.java()));
        EBSEndpoint good = at(new EBSEndpoint("EBS"), "erp.example.com", "operator");
        // The factory's filter must accept the endpoint before a tester is asked for it.
        assertTrue(testers.getApplicableItemsFilter().apply(good));
        TestConnectionResult ok = testers.getConnectionTester(good).testConnection();
        // The details serve as the assertion message, so a failure shows the server's explanation.
        assertTrue(ok.getDetails(), ok.isSuccess());
        // Same host but an empty user name; the server must answer with a failed result rather
        // than a thrown exception.
        TestConnectionResult refused = testers.getConnectionTester(at(new EBSEndpoint("EBS"), "erp.example.com", ""))
                .testConnection();
        assertFalse(refused.isSuccess());
    }

    @Test
    public void crmFunctionWizardListsObjectsAndBuildsSchemasFromMetadata() {
        MSCrmFunctionWizardInfoProvider provider = new MSCrmFunctionWizardInfoProvider(
                new MSCrmDesignInfoProviderWsImpl(login.java(), null), new InMemoryMSCrmObjectCache());
        MSCrmEndpoint crm = at(new MSCrmEndpoint("CRM"), "crm.example.com", "operator");
        // The object list is not returned here. It arrives through handleObjectList on the
        // callback, and its first argument is read back below.
        provider.getObjectList(crm, new ArrayList<ConnectorObject>(), login.callback(ListObjectsCallback.class));
        List<String> names = new ArrayList<String>();
        for (ConnectorObject object : (Iterable<? extends ConnectorObject>) login.answer("handleObjectList")[0]) {
            names.add(object.getName());
        }
        // The string form of the names is compared, so the order matters as well as the content.
        assertEquals("[account, contact]", names.toString());

        // The list holds the function type first, then the object; the schemas come back through
        // handleSchemas.
        provider.getSingleSchemas(crm, Arrays.<ConnectorObject>asList(FunctionType.CREATE, new SimpleConnectorObject("contact")),
                login.callback(GetSchemasCallback.class));
        SingleSchemas schemas = (SingleSchemas) login.answer("handleSchemas")[0];
        assertNotNull(schemas.getRequestRootName());

        // Without a function type, the provider reports an IllegalArgumentException through the
        // callback's caught method instead of throwing to the caller.
        provider.getSingleSchemas(crm, Arrays.<ConnectorObject>asList(new SimpleConnectorObject("contact")),
                login.callback(GetSchemasCallback.class));
        assertTrue(login.answer("caught")[0] instanceof IllegalArgumentException);
    }

    @Test
    public void netSuiteSavedSearchesOfARecordTypeAreListed() throws Exception {
        DefaultNetSuiteSearchObjectSavedSearchLookup lookup = new DefaultNetSuiteSearchObjectSavedSearchLookup(
                new NetSuiteDesignInfoProviderWsImpl(login.java(), null));
        // Answers synchronously: a map from saved search id to its display name.
        Map<String, String> searches = lookup.savedSearchLookup(
                at(new NetSuiteEndpoint("NetSuite"), "webservices.example.com", "operator"), "customer");
        assertEquals("Active customers", searches.get("customsearch_active_customers"));
        try {
            // Here a refused endpoint shows up as a thrown NetSuiteSearchDesignException, unlike
            // the callback-based calls above.
            lookup.savedSearchLookup(at(new NetSuiteEndpoint("NetSuite"), "webservices.example.com", ""), "customer");
            fail("an endpoint without a user is refused");
        } catch (NetSuiteSearchDesignException expected) {
        }
    }
}
