/*
 * Checks that DefaultNetSuiteDefinitionDesignLookup builds an account's definition and then serves
 * it from its file cache. The lookup takes a NetSuiteDesignInfoProviderWsImpl wired to the login
 * rule and a NetSuiteObjectFileCache in a temporary folder that keeps entries for one day. The
 * first lookup may call the server. Once the server is stopped, any further result can only come
 * from the cache: the same lookup object returns the identical design, and a new lookup over the
 * same folder rebuilds an equal definition from disk.
 */
package org.alrania.integration.client.ui.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteObjectFileCache;
import org.alrania.integration.client.ui.connector.netsuite.lookup.DefaultNetSuiteDefinitionDesignLookup;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionConnector;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.io.Folder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alrania.integration.server.implementation.webservice.connector.NetSuiteDesignInfoProviderWsImpl;

/**
 * The NetSuite function and search wizards' definition lookup (connector.NetSuiteDefinitionDesignLookup
 * of connector-ui-beans.xml) against the integration server stand-in behind the login: the account's
 * definition is built on the client, and kept in the NetSuite object cache for later lookups.
 */
public class NetSuiteDefinitionLookupTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theAccountsDefinitionIsBuiltAndThenServedFromTheCache() throws Exception {
        NetSuiteEndpoint endpoint = new NetSuiteEndpoint("NetSuite");
        // Only a host and a user name are set, and that is enough for this lookup against the test
        // server.
        endpoint.setConnectionParameters(new EndpointParameters(new ServerParams("webservices.example.com"),
                UserCredentials.usernameOnly("operator")));
        Folder cache = new Folder(tmp.getRoot());
        DefaultNetSuiteDefinitionDesignLookup lookup = new DefaultNetSuiteDefinitionDesignLookup(
                new NetSuiteDesignInfoProviderWsImpl(login.java(), null), new NetSuiteObjectFileCache(cache, 1, TimeUnit.DAYS));

        NetSuiteDefinitionDesign design = lookup.lookupDefinition(endpoint);
        NetSuiteDefinitionConnector connector = design.getNetSuiteDefinition().getDefinitionConnector();
        // Copying the keys into a TreeSet sorts them, so the comparison does not depend on the
        // map's iteration order. With false both record types are returned, and with true only
        // Customer.
        assertEquals("[Customer, SalesOrder]", new TreeSet<String>(connector.getRecordTypes(false).keySet()).toString());
        assertEquals("[Customer]", new TreeSet<String>(connector.getRecordTypes(true).keySet()).toString());

        // From here on, any call that reached the server would fail.
        login.server().stop();
        // assertSame proves that the first lookup object answered from what it already held,
        // without rebuilding.
        assertSame(design, lookup.lookupDefinition(endpoint));
        // Both the lookup and the cache object are new, so only the files written during the first
        // lookup can supply this design.
        NetSuiteDefinitionDesign restored = new DefaultNetSuiteDefinitionDesignLookup(new NetSuiteDesignInfoProviderWsImpl(
                login.java(), null), new NetSuiteObjectFileCache(cache, 1, TimeUnit.DAYS)).lookupDefinition(endpoint);
        // The restored definition is a different object, so the maps are compared by equality
        // rather than by identity.
        assertEquals(connector.getRecordTypes(false), restored.getNetSuiteDefinition().getDefinitionConnector().getRecordTypes(false));
    }
}
