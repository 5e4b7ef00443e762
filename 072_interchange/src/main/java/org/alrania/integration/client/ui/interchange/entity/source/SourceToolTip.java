/*
 * Builds a source's tooltip from the base entity entries, then adds location entries seen from the
 * source side.
 */
package org.alrania.integration.client.ui.interchange.entity.source;

import org.alrania.integration.client.ui.interchange.locatable.DataLocationToolTipEntries;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SourceToolTip
    extends IntegrationEntityToolTip
{
    public SourceToolTip(Source source)
    {
        super(source);
        addType(source);
    }

    private void addType(Source fromSource)
    {
        DataLocation dataLocation = fromSource.getLocation();
        // A source without a location gets only the base entries, so no null location is handed to
        // DataLocationToolTipEntries.
        if (dataLocation != null)
        {
            DataLocationToolTipEntries.addTo(this, dataLocation, SourceTarget.Source);
        }
    }
}
