/*
 * Applies a chosen set of exportable properties to the location of each destination entity and
 * saves only the entities whose location changed.
 */
package org.alrania.integration.client.ui.interchange.location.export;

import java.util.List;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;

final class ExportSettingsRunner {

    private ExportableProperty[] propertiesToExport;

    private List<IntegrationEntity> destinations;

    public ExportSettingsRunner(ExportableProperty[] propertiesToExport, List<IntegrationEntity> destinations) {
        this.propertiesToExport = propertiesToExport;
        this.destinations = destinations;
    }

    public void doExport(ProjectPersistor persistor) throws InterchangeSavingException {
        for (IntegrationEntity d : destinations) {
            // Destinations that are not Locatable, or whose location no property changed, are
            // skipped without saving; a save failure propagates and leaves later destinations
            // unvisited.
            if (exportTo(d)) {
                persistor.save(d);
            }
        }
    }

    private boolean exportTo(IntegrationEntity d) {
        if (d instanceof Locatable) {
            return exportToSource((Locatable) d);
        }
        return false;
    }

    private boolean exportToSource(Locatable destination) {
        return exportToLocation(destination.getLocation());
    }

    private boolean exportToLocation(DataLocation location) {
        boolean changed = false;
        // Every property is applied even after one reports a change, so the loop must not stop at
        // the first true; with properties returning false, true, false the result is true.
        for (ExportableProperty property : propertiesToExport) {
            if (property.exportTo(location)) {
                changed = true;
            }
        }
        return changed;
    }
}
