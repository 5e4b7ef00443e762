/*
 * Supplies connection testers for sources. The filter limits applicability to Source entities, and
 * each tester is built from the source's location together with the server API given at
 * construction.
 */
package org.alrania.integration.client.ui.interchange.entity.source;

import org.alrania.integration.client.datalocation.connection.serverapi.TestSourceConnectionApi;
import org.alrania.integration.client.ui.interchange.location.LocationConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTesterFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;

public final class SourceConnectionTesterFactory
    implements ConnectionTesterFactory
{
    private final TestSourceConnectionApi serverApi;

    public SourceConnectionTesterFactory(TestSourceConnectionApi serverApi)
    {
        this.serverApi = serverApi;
    }

    public EntityFilter getApplicableItemsFilter()
    {
        return EntityFilters.allOfType(EntityType.Source);
    }

    @Override
    public ConnectionTester getConnectionTester(IntegrationEntity entity)
    {
        // The cast assumes the entity passed the applicable-items filter; any other entity type
        // throws ClassCastException.
        Source source = (Source) entity;
        return LocationConnectionTester.forLocation(source.getLocation())
                .asSourceConnectionTester(source, serverApi);
    }
}
