/*
 * Checks that the query wizard's request mapper writes the Salesforce query headers into a request
 * transformation's map list: the query options given to the mapper, a session header tied to the
 * connector's ID, and default call options.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrania.integration.client.sfdc.data.RetryPolicy;

import java.util.List;

import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.soap.header.CallOptions;
import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.junit.Test;

public class QueryRequestMapperTest {

    @Test
    public void requestMapsTheQueryHeadersWithTheWizardsOverridesAndTheConnectorsSession() {
        Transformation request = new Transformation("request");
        SalesforceConnector connector = new SalesforceConnector(new SalesforceConnectorId(), "Org");

        new QueryRequestMapper(request, new QueryOptions(500))
            .insertAllRequestMappings("SELECT Id FROM Account", connector, RetryPolicy.NO_RETRIES);

        List<String> maps = request.getMapList();
        // Each header's map list is checked as a group of lines; containsAll fails on the default
        // QueryOptions, so the mapping holds the options built with 500 and not the defaults.
        assertTrue(maps.containsAll(new QueryOptions(500).getMapList()));
        assertFalse(maps.containsAll(new QueryOptions().getMapList()));
        assertTrue(maps.containsAll(new SessionHeader(connector.getID()).getMapList()));
        // In the same way, the session header must carry the connector's ID, not a null one.
        assertFalse(maps.containsAll(new SessionHeader(null).getMapList()));
        assertTrue(maps.containsAll(new CallOptions().getMapList()));
    }
}
