/*
 * Gathers a source's searchable strings by delegating to the shared location collector. The cast
 * means that only Source entities may be passed.
 */
package org.alrania.integration.client.ui.interchange.entity.source;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.client.ui.interchange.location.search.LocationSearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;

final class SourceSearchValuesCollector
    implements SearchValuesCollector
{
    public List<String> getValues(IntegrationEntity entity)
    {
        return LocationSearchValuesCollector.collect((Source) entity);
    }
}
