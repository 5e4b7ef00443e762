/*
 * Declares which source properties search and replace can act on. The single entry is the data
 * location type, seen from the source side.
 */
package org.alrania.integration.client.ui.interchange.entity.source;

import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.ui.interchange.location.search.DataLocationTypeProperty;
import org.alrania.integration.data.SourceTarget;

final class SourceSearchAndReplaceProperties
    extends SearchAndReplaceMetaData
{
    public SourceSearchAndReplaceProperties()
    {
        super(new SearchableProperty[]{ new DataLocationTypeProperty(SourceTarget.Source)
        });
    }
}
