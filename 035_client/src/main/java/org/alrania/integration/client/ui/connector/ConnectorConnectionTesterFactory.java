/*
 * Supplies connection testers for connector endpoints. The filter accepts only ConnectorEndpoint
 * entities, and each tester is built from the shared server API and the entity cast to an
 * endpoint.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.connector.serverapi.TestConnectorConnectionApi;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTesterFactory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;

public final class ConnectorConnectionTesterFactory implements ConnectionTesterFactory
{
    private final TestConnectorConnectionApi serverApi;
    
    public ConnectorConnectionTesterFactory(TestConnectorConnectionApi serverApi)
    {
        this.serverApi = Preconditions.checkNotNull(serverApi, "serverApi");
    }
    
    @Override
    public EntityFilter getApplicableItemsFilter() {
        return new EntityFilter() {
            @Override public boolean apply(IntegrationEntity entity) { return entity instanceof ConnectorEndpoint; }
        };
    }
    
    @Override
    public ConnectionTester getConnectionTester(IntegrationEntity entity) {
        // The cast relies on callers passing only entities that the filter accepts; any other
        // entity throws ClassCastException.
        return new ConnectorConnectionTester(this.serverApi, (ConnectorEndpoint) entity);
    }
}
